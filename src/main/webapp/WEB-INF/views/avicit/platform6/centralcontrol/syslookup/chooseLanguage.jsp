<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>多语言名称</title></head>
<body>
<h3>${display}：各语言的名称</h3>
<table id="rows"></table>
<h4>全部语言</h4>
<table id="all"></table>
<form onsubmit="cc.post('${url}/save', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load(); });return false;">
    ID <input name="id" placeholder="新增时留空"> 语言编码 <input name="sysLanguageCode" placeholder="如 en_US"> ${display} <input name="${name}">
    描述 <input name="description"> <button>保存</button>
</form>
<form onsubmit="cc.postBody('${url}/delete', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); load(); });return false;">
    ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<pre id="result"></pre>
<script>
function load() {
    cc.get('${url}/allData', null, function (r) { cc.table('rows', r.rows); });
    cc.get('${url}/getAllLanguage', null, function (r) { cc.table('all', r.rows); });
}
load();
</script>
</body></html>
