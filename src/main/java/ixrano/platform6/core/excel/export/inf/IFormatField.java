package ixrano.platform6.core.excel.export.inf;

import ixrano.platform6.core.excel.export.entity.DataGridHeader;

import java.util.Map;

/**
 * 导出时格式化单元格的值（如把代码换成名称）.
 */
public interface IFormatField {
    /**
     * @param header 列
     * @param data   一行数据
     * @param field  字段名
     * @return 单元格显示的值
     */
    Object formatField(DataGridHeader header, Map<String, Object> data, String field);
}
