<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>系统应用管理</title></head>
<body>
<h3>系统应用管理</h3>
<form onsubmit="load(cc.form(this));return false;">
    名称 <input name="applicationName"> 编码 <input name="applicationCode"> <button>查询</button>
</form>
<table id="apps"></table>
<h4>新增 / 修改</h4>
<form onsubmit="cc.post('platform/cc/sysapp/save', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load({}); });return false;">
    ID <input name="id" placeholder="新增时留空"> 编码 <input name="applicationCode" onchange="cc.get('platform/cc/sysapp/isUniqueCode', {code: this.value}, function (r) { cc.show('编码可用: ' + r.json); })">
    名称 <input name="applicationName"> 描述 <input name="applicationDesc"> 状态 <input name="runState" value="1"> <button>保存</button>
</form>
<form onsubmit="cc.post('platform/cc/sysapp/delete', cc.form(this), function (t) { cc.show(t); load({}); });return false;">
    删除ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<form onsubmit="cc.post('${url}/initM/' + this.id.value + '/' + this.code.value, {}, cc.show);return false;">
    初始化菜单：应用ID <input name="id"> 编码 <input name="code"> <button>初始化</button>
</form>
<pre id="result"></pre>
<script>
function load(param) { cc.get('${url}/allSysApps', {param: JSON.stringify(param)}, function (r) { cc.table('apps', r.rows); }); }
load({});
</script>
</body></html>
