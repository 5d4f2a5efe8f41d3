<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>修改应用</title></head>
<body>
<h3>修改应用</h3>
<form onsubmit="cc.post('platform/cc/sysapp/bs3/' + Date.now() + '/save/update', {data: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="id" value="${fn:escapeXml(menu.id)}">
    编码 <input name="applicationCode" value="${fn:escapeXml(menu.applicationCode)}">
    名称 <input name="applicationName" value="${fn:escapeXml(menu.applicationName)}">
    描述 <input name="applicationDesc" value="${fn:escapeXml(menu.applicationDesc)}">
    路径 <input name="basepath" value="${fn:escapeXml(menu.basepath)}">
    状态 <input name="runState" value="${fn:escapeXml(menu.runState)}">
    排序 <input name="orderBy" value="${menu.orderBy}"> <button>保存</button>
</form>
<pre id="result"></pre>
</body></html>
