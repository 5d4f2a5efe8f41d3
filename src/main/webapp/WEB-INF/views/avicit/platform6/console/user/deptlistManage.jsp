<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户部门</title></head>
<body>
<h3>用户 ${fn:escapeXml(id)} 的部门</h3>
<table id="depts"></table>
<form onsubmit="var d = cc.form(this); d.isChiefDept = this.isChiefDept.checked ? '1' : '0'; d.isManager = this.isManager.checked ? '1' : '0';
        cc.post('platform/cc/cuser/saveMapDept', {userId: '${id}', data: JSON.stringify([d])}, done);return false;">
    关系ID <input name="id" placeholder="新增时留空"> 部门ID <input name="deptId"> 岗位ID <input name="positionId">
    <label><input type="checkbox" name="isChiefDept">主部门</label> <label><input type="checkbox" name="isManager">部门领导</label> <button>保存</button>
</form>
<form onsubmit="cc.postBody('platform/cc/cuser/deleteMapDept', JSON.stringify(this.ids.value.split(',')), done);return false;">
    删除关系ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<pre id="result"></pre>
<script>
function load() { cc.get('platform/cc/cuser/getMapDept', {id: '${id}'}, function (r) { cc.table('depts', r.rows); }); }
function done(t) { cc.show(t); load(); }
load();
</script>
</body></html>
