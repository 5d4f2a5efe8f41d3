<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>系统配置项</title></head>
<body>
<h3>${empty profile ? '新增' : '修改'}配置项</h3>
<form onsubmit="cc.postBody('${url}', JSON.stringify(cc.form(this)));return false;">
    应用 <select name="sysApplicationId"><option value="-11">公有数据</option>
        <c:forEach items="${appsList}" var="a"><option value="${a.id}" ${a.id == defad ? 'selected' : ''}>${fn:escapeXml(a.applicationName)}</option></c:forEach></select>
    编码 <input name="profileOptionCode" value="${empty profile ? prefix : fn:escapeXml(profile.profileOptionCode)}">
    名称 <input name="profileOptionName" value="${fn:escapeXml(profile.profileOptionName)}">
    描述 <input name="description" value="${fn:escapeXml(profile.description)}"><br>
    <c:forEach items="${['appEnabledFlag', 'roleEnabledFlag', 'siteEnabledFlag', 'deptEnabledFlag', 'userEnabledFlag']}" var="f">
        ${f} <select name="${f}"><c:forEach items="${mulValue}" var="v"><option value="${v.lookupCode}" ${profile[f] == v.lookupCode ? 'selected' : ''}>${v.lookupName}</option></c:forEach></select>
    </c:forEach><br>
    有效 <select name="validFlag"><c:forEach items="${validFlag}" var="v"><option value="${v.lookupCode}" ${profile.validFlag == v.lookupCode ? 'selected' : ''}>${v.lookupName}</option></c:forEach></select>
    修改级别 <select name="usageModifier"><c:forEach items="${usageModifier}" var="v"><option value="${v.lookupCode}" ${profile.usageModifier == v.lookupCode ? 'selected' : ''}>${v.lookupName}</option></c:forEach></select>
    <button>保存</button>
</form>
<pre id="result"></pre>
</body></html>
