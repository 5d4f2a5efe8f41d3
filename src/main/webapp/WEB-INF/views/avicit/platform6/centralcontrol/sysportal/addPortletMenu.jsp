<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>门户菜单</title></head>
<body>
<h3>门户菜单（配置 ${fn:escapeXml(id)}）</h3>
<table id="menus"></table>
<form onsubmit="cc.post('platform/cc/sysportal/savePortletMenu/${fn:escapeXml(id)}', cc.form(this), function (t) { cc.show(t); load(); });return false;">
    菜单ID <input name="now"> 放在之后 <input name="before" value="first"> 放在之前 <input name="after" value="last"> <button>添加</button></form>
<form onsubmit="cc.get('platform/cc/sysportal/deletePortletMenu/' + this.id.value, {}, function (r) { cc.show(JSON.stringify(r)); load(); });return false;">
    删除门户菜单ID <input name="id"> <button>删除</button></form>
<p>菜单树：<a href="${url}1/sysmenutree/1">${url}</a></p>
<pre id="result"></pre>
<script>
function load() { cc.get('platform/cc/sysportal/getPortletMenu/1/${fn:escapeXml(id)}', null, function (r) { cc.table('menus', r); }); }
load();
</script>
</body></html>
