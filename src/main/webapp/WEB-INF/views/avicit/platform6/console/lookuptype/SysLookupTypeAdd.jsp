<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>通用代码类型</title></head>
<body>
<h3>${empty sysLookupTypeDTO ? '新增' : '修改'}通用代码类型</h3>
<form onsubmit="var f = cc.form(this), a = f.appid; delete f.appid; cc.post('platform/cc/lookup/operation/save', {data: JSON.stringify(f), appid: a});return false;">
    <input type="hidden" name="id" value="${sysLookupTypeDTO.id}">
    应用ID <input name="appid" value="${empty sysLookupTypeDTO ? '1' : sysLookupTypeDTO.sysApplicationId}">
    类型编码 <input name="lookupType" value="${sysLookupTypeDTO.lookupType}"> 名称 <input name="lookupTypeName" value="${sysLookupTypeDTO.lookupTypeName}">
    描述 <input name="description" value="${sysLookupTypeDTO.description}"><br>
    使用修饰符（0 公有，1 私有） <input name="usageModifier" value="${empty sysLookupTypeDTO ? '1' : sysLookupTypeDTO.usageModifier}">
    有效标识（1 有效，0 无效） <input name="validFlag" value="${empty sysLookupTypeDTO ? '1' : sysLookupTypeDTO.validFlag}"> <button>保存</button>
</form>
<pre id="result"></pre>
</body></html>
