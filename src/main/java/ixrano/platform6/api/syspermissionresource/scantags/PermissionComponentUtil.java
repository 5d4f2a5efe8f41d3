/*
 * Scans a JSP's source text for datagrid tables and reports them as data-permission components.
 * readPage locates the file through the current request's ServletContext, attributes turns a tag's
 * double-quoted attributes into a map keyed by lowercase name, and getAllComponentOfPage runs
 * every opening table tag through both. A live HTTP request must be bound to the calling thread,
 * because the servlet context comes from ContextHolder.
 */
package ixrano.platform6.api.syspermissionresource.scantags;

import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.syspermissionresource.scantags.permcominterface.PermComRepositoryI;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;

/**
 * 扫描页面（JSP）上的权限组件.
 */
public final class PermissionComponentUtil {
    /**
     * Matches opening table tags only; table bodies and nested markup are not looked at.
     */
    private static final Pattern TABLE = Pattern.compile("<table\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Reads only double-quoted name="value" pairs; single-quoted or unquoted attributes are
     * skipped.
     */
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");

    private PermissionComponentUtil() {
    }

    /**
     * 页面上的全部权限组件；页面不存在时没有组件.
     * @param pageUrl 页面地址：Web根目录或 /WEB-INF/views/ 下的JSP（可省略 .jsp）
     */
    public static PermComRepositoryI getAllComponentOfPage(String pageUrl) {
        String page = readPage(pageUrl);
        final List<SysPermissionResource> grids = new ArrayList<SysPermissionResource>();
        if (page != null) {
            Matcher m = TABLE.matcher(page);
            while (m.find()) {
                Map<String, String> attrs = attributes(m.group());
                String cls = attrs.get("class");
                // Substring test, so class="x datagrid" counts; a table without an id is dropped
                // because the id becomes the datagrid key.
                if (cls != null && cls.contains("datagrid") && attrs.get("id") != null) {
                    SysPermissionResource res = new SysPermissionResource();
                    res.setDatagrid(attrs.get("id"));
                    res.setName(attrs.get("title") == null ? attrs.get("id") : attrs.get("title"));
                    grids.add(res);
                }
            }
        }
        // The repository is a lambda over the collected list, so every call on it returns that
        // same list.
        return () -> grids;
    }

    /**
     * 标签的属性（属性名小写）.
     */
    public static Map<String, String> attributes(String tag) {
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        Matcher m = ATTR.matcher(tag);
        while (m.find()) {
            // A repeated attribute name overwrites the earlier value; names are lowercased, values
            // keep their case.
            attrs.put(m.group(1).toLowerCase(), m.group(2));
        }
        return attrs;
    }

    /**
     * 读取页面的源文件，页面不存在时为 null.
     */
    public static String readPage(String pageUrl) {
        // Tries in order path, path.jsp, WEB-INF/views/path, WEB-INF/views/path.jsp and returns
        // the first that exists; e.g. /a/b checks /a/b, /a/b.jsp, /WEB-INF/views/a/b,
        // /WEB-INF/views/a/b.jsp. Only one leading slash is removed.
        String path = pageUrl.startsWith("/") ? pageUrl.substring(1) : pageUrl;
        // Outside a request getRequest returns null, so this line throws NullPointerException
        // there.
        ServletContext sc = ContextHolder.getRequest().getServletContext();
        for (String candidate : new String[] {path, "WEB-INF/views/" + path}) {
            for (String p : new String[] {candidate, candidate + ".jsp"}) {
                try (InputStream in = sc.getResourceAsStream("/" + p)) {
                    if (in != null) {
                        // Decoded as UTF-8 whatever encoding the page declares.
                        return IOUtils.toString(in, StandardCharsets.UTF_8);
                    }
                } catch (IOException e) {
                    // Read failures surface unchecked, with the failing path as the message.
                    throw new IllegalStateException(p, e);
                }
            }
        }
        return null;
    }
}
