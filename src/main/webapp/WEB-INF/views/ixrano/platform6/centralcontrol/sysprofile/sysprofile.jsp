<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>系统配置</title></head>
<body>
<h3>系统配置（分级授权）</h3>
<form onsubmit="load();return false;">应用ID <input id="appId" value="1"> 编码 <input id="code"> <button>查询</button>
    <a href="#" onclick="location.href = '${url}/' + appId.value + '/operation/edit/null';return false;">新增</a></form>
<table id="profiles"></table>
<form onsubmit="location.href = '${url}/' + appId.value + '/operation/edit/' + this.id.value;return false;">修改：ID <input name="id"> <button>打开</button></form>
<form onsubmit="cc.postBody('${url}/' + appId.value + '/operation/delete', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); load(); });return false;">
    删除ID（逗号分隔） <input name="ids"> <button>删除</button></form>
<h4>配置值</h4>
<form onsubmit="values(this.pid.value);return false;">配置项ID <input name="pid" id="pid"> <button>查看</button></form>
<table id="values"></table>
<form onsubmit="cc.post('platform/cc/sysprofile/operation/save/profileValue', {pid: pid.value, datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); values(pid.value); });return false;">
    ID <input name="id" placeholder="新增时留空"> 级别 <select name="levelCode"><option>app</option><option>site</option><option>role</option><option>dept</option><option>user</option></select>
    级别值 <input name="levelValue"> 配置值 <input name="profileOptionValue"> <button>保存值</button>
    <a href="#" onclick="open('${subUrl}/operation/choose/app/0/1');return false;">选应用</a>
    <a href="#" onclick="open('${subUrl}/operation/choose/site/0/1');return false;">选现场</a>
    <a href="#" onclick="open('${subUrl}/operation/choose/sql/0');return false;">SQL值</a></form>
<form onsubmit="cc.postBody('platform/cc/sysprofile/operation/delete/profileValue', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); values(pid.value); });return false;">
    删除值ID（逗号分隔） <input name="ids"> <button>删除值</button></form>
<pre id="result"></pre>
<script>
function load() {
    cc.get('${url}/' + appId.value + '/allSysProfile', {pageNo: 1, pageSize: 20, param: JSON.stringify({'filter-LIKE-PROFILE_OPTION_CODE': code.value})},
        function (r) { cc.table('profiles', r.rows); });
}
function values(p) {
    cc.get('${subUrl}/' + p, null, function (r) { cc.table('values', r.rows); });
    cc.get('${subUrl}/moreinfo/' + p, null, function (r) { cc.show(JSON.stringify(r)); });
}
load();
</script>
</body></html>
