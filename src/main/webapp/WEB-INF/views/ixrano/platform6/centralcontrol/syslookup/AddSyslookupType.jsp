<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>系统代码类型</title></head>
<body>
<h3>${empty syslookupType ? '新增' : '修改'}系统代码类型</h3>
<form onsubmit="cc.postBody('${url}', JSON.stringify(cc.form(this)));return false;">
    类型编码 <input name="lookupType" value="${empty syslookupType ? prefix : syslookupType.lookupType}">
    名称 <input name="lookupTypeName" value="${syslookupType.lookupTypeName}"> 描述 <input name="description" value="${syslookupType.description}"><br>
    应用 <select name="sysApplicationId"><option value="">（公有）</option><c:forEach items="${appsList}" var="a"><option value="${a.id}" ${a.id == appId ? 'selected' : ''}>${a.applicationName}</option></c:forEach></select>
    使用修饰符 <select name="usageModifier"><c:forEach items="${usageModifier}" var="f"><option value="${f.lookupCode}" ${f.lookupCode == syslookupType.usageModifier ? 'selected' : ''}>${f.lookupName}</option></c:forEach></select>
    有效标识 <select name="validFlag"><c:forEach items="${validFlag}" var="f"><option value="${f.lookupCode}" ${f.lookupCode == syslookupType.validFlag ? 'selected' : ''}>${f.lookupName}</option></c:forEach></select>
    <button>保存</button>
</form>
<pre id="result"></pre>
</body></html>
