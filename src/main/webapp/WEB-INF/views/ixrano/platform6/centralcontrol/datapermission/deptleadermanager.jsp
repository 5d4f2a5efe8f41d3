<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>跨部门领导</title></head>
<body>
<h3>跨部门领导</h3>
<form onsubmit="load(this.KeyWord.value);return false;">用户或部门 <input name="KeyWord"> <button>查询</button></form>
<table id="rows"></table>
<h4>新增 / 修改</h4>
<form onsubmit="cc.post('platform/cc/crossdept/leaddept/save', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load(''); });return false;">
    ID <input name="id" placeholder="新增时留空"> 用户ID <input name="userId"> 部门ID（逗号分隔） <input name="deptId"> <button>保存</button>
</form>
<form onsubmit="cc.postBody('platform/cc/crossdept/leaddept/delete', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); load(''); });return false;">
    删除ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<pre id="result"></pre>
<script>
function load(key) { cc.get('platform/cc/crossdept/getData', {KeyWord: key}, function (r) { cc.table('rows', r.rows); }); }
load('');
</script>
</body></html>
