<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户关系</title></head>
<body>
<h3>用户关系</h3>
<form onsubmit="load(cc.form(this));return false;">
    用户1 ID <input name="user1Id"> 用户2 ID <input name="user2Id"> 关系 <input name="relation"> <button>查询</button>
</form>
<table id="relations"></table>
<h4>新增 / 修改</h4>
<form onsubmit="cc.post('platform/cc/userrelation/saveOrUpdateSysUserRelation', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load({}); });return false;">
    ID <input name="id" placeholder="新增时留空"> 用户1 ID <input name="user1Id"> 用户2 ID <input name="user2Id"> 关系 <input name="relation"> <button>保存</button>
</form>
<form onsubmit="cc.post('platform/cc/userrelation/changeValidFlag', cc.form(this), function (t) { cc.show(t); load({}); });return false;">
    ID（逗号分隔） <input name="ids"> 有效标识 <select name="flag"><option value="1">有效</option><option value="0">无效</option></select> <button>修改有效性</button>
</form>
<form onsubmit="cc.post('platform/cc/userrelation/deleteUserRelation', cc.form(this), function (t) { cc.show(t); load({}); });return false;">
    删除ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<pre id="result"></pre>
<script>
function load(param) {
    param.page = 1; param.rows = 20;
    cc.get('platform/cc/userrelation/getSysUserRelationVo', param, function (r) { cc.table('relations', r.rows); });
}
load({});
</script>
</body></html>
