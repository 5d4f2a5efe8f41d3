/*
 * Reads portal layout templates from XML files on disk. Each public method parses the file again
 * through read, then pulls either the per-row column widths or one root attribute. Reading the
 * rows, name and enName of one template therefore parses it three times. The class is a stateless
 * singleton reached through getInstance.
 */
package ixrano.platform6.api.portal.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 门户布局模板（XML）：&lt;layout name="中文名" enName="英文名即文件名"&gt; 下若干 &lt;row&gt;，
 * 每行若干 &lt;column id="列ID" width="宽度"/&gt;.
 */
public final class SysPortletUtil {
    private static final SysPortletUtil INSTANCE = new SysPortletUtil();

    private SysPortletUtil() {
    }

    public static SysPortletUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 布局的各行：列ID -> 宽度（按列的顺序）.
     */
    public ArrayList<HashMap<String, String>> getLayoutTemplateForFile(String path) throws Exception {
        // Example: a file with one row holding columns id="c1" width="30%" and id="c2" width="70%"
        // yields [{c1=30%, c2=70%}].
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        NodeList rowNodes = read(path).getElementsByTagName("row");
        for (int i = 0; i < rowNodes.getLength(); i++) {
            // LinkedHashMap keeps the columns in document order. A repeated column id replaces the
            // earlier width but keeps the first position.
            HashMap<String, String> row = new LinkedHashMap<String, String>();
            // getElementsByTagName matches descendants at any depth, not only direct children.
            NodeList columns = ((Element) rowNodes.item(i)).getElementsByTagName("column");
            for (int j = 0; j < columns.getLength(); j++) {
                Element column = (Element) columns.item(j);
                row.put(column.getAttribute("id"), column.getAttribute("width"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** 布局的中文名. */
    public String getLayoutTemplateAttributeNameForTemplatePath(String path) throws Exception {
        // DOM getAttribute returns an empty string rather than null when the attribute is absent;
        // the same holds for enName.
        return read(path).getAttribute("name");
    }

    /** 布局的英文名（即不带 .xml 的文件名）. */
    public String getLayoutTemplateAttributeEnNameForTemplatePath(String path) throws Exception {
        return read(path).getAttribute("enName");
    }

    private static Element read(String path) throws Exception {
        // A new factory and builder are made on each call. A missing file or a parse error
        // surfaces as the declared Exception.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
    }
}
