<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>菜单列表</title></head>
<body>
<h3>菜单列表</h3>
<form onsubmit="load(this.app.value);return false;">应用ID <input name="app" value="1"> <button>显示</button></form>
<table id="menus"></table>
<a href="platform/cc/sysmenu/sysmenuinfo">菜单管理</a>
<script>
function flat(nodes, out, depth) {
    (nodes || []).forEach(function (n) {
        out.push({'名称': new Array(depth + 1).join('— ') + n.text, 'ID': n.id, '代码': n.attributes.code, 'URL': n.attributes.url, '下级数': n.attributes.count});
        flat(n.children, out, depth + 1);
    });
    return out;
}
function load(app) { cc.get('platform/cc/sysmenu/zh_CN/' + app + '/sysmenutree/3', null, function (r) { cc.table('menus', flat(r, [], 0)); }); }
load('1');
</script>
</body></html>
