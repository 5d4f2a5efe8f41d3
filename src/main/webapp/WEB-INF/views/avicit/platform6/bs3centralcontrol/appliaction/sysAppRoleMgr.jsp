<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>应用角色管理</title></head>
<body>
<h3>应用角色管理</h3>
<form onsubmit="load(JSON.stringify(cc.form(this)));return false;">应用ID <input name="sysApplicationId"> <button>查询</button></form>
<table id="roles"></table>
<form onsubmit="cc.post('${url}/save', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load(''); });return false;">
    ID <input name="id" placeholder="新增时留空"> 应用ID <input name="sysApplicationId"> 角色编码 <input name="roleCode">
    角色名称 <input name="roleName"> <button>保存</button>
</form>
<pre id="result"></pre>
<script>
function load(keyWord) { cc.get('${url}/all', {keyWord: keyWord}, function (r) { cc.table('roles', r.rows); }); }
load('');
</script>
</body></html>
