<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>门户配置</title></head>
<body>
<h3>${empty portlet ? '新增' : '修改'}门户配置</h3>
<form onsubmit="cc.post('platform/cc/sysportal/save', {type: '${empty portlet ? 1 : 2}', appId: this.sysApplicationId.value, datas: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="id" value="${fn:escapeXml(portlet.id)}">
    应用ID <input name="sysApplicationId" value="${empty portlet ? '1' : fn:escapeXml(portlet.sysApplicationId)}">
    名称 <input name="name" value="${fn:escapeXml(portlet.name)}">
    用户ID <input name="userid" value="${fn:escapeXml(portlet.userid)}"> ${fn:escapeXml(portlet.userName)}
    首页类型 <select name="indexType"><option value="1">门户</option><option value="0" ${portlet.indexType == '0' ? 'selected' : ''}>URL</option></select>
    首页 <input name="indexUrl" value="${fn:escapeXml(empty url1 ? url2 : url1)}">
    布局 <input name="layout" value="${empty portlet ? 'layout1.xml' : fn:escapeXml(portlet.layout)}">
    <button>保存</button>
</form>
<pre id="result"></pre>
</body></html>
