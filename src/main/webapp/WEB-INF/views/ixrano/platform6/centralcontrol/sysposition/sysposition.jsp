<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>岗位管理</title></head>
<body>
<h3>岗位管理</h3>
<form id="search" onsubmit="load();return false;">
    名称 <input name="positionName"> 编码 <input name="positionCode"> <button>查询</button>
</form>
<table id="positions"></table>
<h4>新增 / 修改</h4>
<form onsubmit="cc.post('platform/cc/sysposition/saveSysPositionVo', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load(); });return false;">
    ID <input name="id" placeholder="新增时留空"> 编码 <input name="positionCode"> 名称 <input name="positionName">
    描述 <input name="positionDesc"> 排序 <input name="orderBy" size="3"> 有效 <input name="validFlag" value="1" size="2"> <button>保存</button>
</form>
<form onsubmit="cc.postBody('platform/cc/sysposition/deleteSysPositionVo', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); load(); });return false;">
    删除岗位ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<h4>岗位用户</h4>
<form onsubmit="users(this.positionId.value);return false;">岗位ID <input name="positionId"> <button>查看</button></form>
<table id="users"></table>
<form onsubmit="location.href = 'platform/cc/sysposition/changePosition/' + encodeURIComponent(this.positionId.value);return false;">
    岗位变更（把用户调入岗位）：岗位ID <input name="positionId"> <button>打开</button>
</form>
<h4>导出Excel</h4>
<form method="post" action="platform/cc/sysposition/exportServer">
    <input type="hidden" name="dataGridFields" value='[{"field":"positionCode","title":"岗位编码"},{"field":"positionName","title":"岗位名称"},{"field":"positionDesc","title":"描述"}]'>
    文件名 <input name="fileName" value="岗位"> 名称 <input name="positionName"> <button>服务器端导出</button>
</form>
<form method="post" action="platform/cc/sysposition/exportClient" onsubmit="this.datas.value = JSON.stringify(shown);">
    <input type="hidden" name="dataGridFields" value='[{"field":"positionCode","title":"岗位编码"},{"field":"positionName","title":"岗位名称"},{"field":"positionDesc","title":"描述"}]'>
    <input type="hidden" name="datas"> 文件名 <input name="fileName" value="岗位"> <button>客户端导出（当前列表）</button>
</form>
<pre id="result"></pre>
<script>
var shown = [];
function load() {
    var p = cc.form(document.getElementById('search'));
    p.page = 1; p.rows = 50;
    cc.get('platform/cc/sysposition/getSysPositionVoList', p, function (r) { shown = r.rows; cc.table('positions', r.rows); });
}
function users(id) { cc.get('platform/cc/sysposition/getUserListByPage/null', {positionId: id, page: 1, rows: 50}, function (r) { cc.table('users', r.rows); }); }
load();
</script>
</body></html>
