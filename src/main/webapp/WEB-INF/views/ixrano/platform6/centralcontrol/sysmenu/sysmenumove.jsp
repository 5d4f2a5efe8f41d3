<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>移动菜单</title></head>
<body>
<h3>移动菜单（应用 ${app}）</h3>
<form onsubmit="cc.get('${url}${app}/save/move', cc.form(this), function (r) { cc.show(JSON.stringify(r)); });return false;">
    菜单ID <input name="src"> 移到菜单ID <input name="des"> 下
    <select name="callback"><option value="1">只移动</option><option value="2">移动并返回目标的下级菜单</option></select>
    <button>移动</button>
</form>
<a href="platform/cc/sysmenu/sysmenuinfo">返回菜单管理</a>
<pre id="result"></pre>
</body></html>
