<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>编码查询</title></head>
<body>
<h3>已使用的编码</h3>
<form id="search" action="platform/cc/sysCodingSelect/exportExcel4CodingSelectData" onsubmit="load();return false;">
    应用ID <input name="appId" value="${empty param.appId ? '1' : param.appId}"> 规则名称 <input name="searchCodingName">
    编码值 <input name="searchCodingValue"> 使用对象 <input name="searchModuleName">
    第 <input name="page" value="1" size="2"> 页，每页 <input name="rows" value="10" size="2">
    <button>查询</button> <button type="button" onclick="search.submit()">导出Excel</button>
</form>
<div id="total"></div>
<table id="used"></table>
<script>
function load() {
    cc.get('platform/cc/sysCodingSelect/getUsedCodingData', cc.form(search), function (r) {
        document.getElementById('total').textContent = '共 ' + r.total + ' 条';
        cc.table('used', r.rows);
    });
}
load();
</script>
</body></html>
