/*
 * Pairs one lookup type with its values as one unit for import and export.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 通用代码导入导出的一项：代码类型及其代码值.
 */
public class SysLookupTypeIO implements Serializable {
    private static final long serialVersionUID = 1L;

    private LookupTypeDTO lookupTypeDTO;
    /**
     * The getter returns this same list, not a copy. Adding to or removing from it changes the
     * exported item.
     */
    private List<LookupDTO> subList;

    public LookupTypeDTO getLookupTypeDTO() {
        return lookupTypeDTO;
    }

    public void setLookupTypeDTO(LookupTypeDTO lookupTypeDTO) {
        this.lookupTypeDTO = lookupTypeDTO;
    }

    public List<LookupDTO> getSubList() {
        return subList;
    }

    public void setSubList(List<LookupDTO> subList) {
        this.subList = subList;
    }
}
