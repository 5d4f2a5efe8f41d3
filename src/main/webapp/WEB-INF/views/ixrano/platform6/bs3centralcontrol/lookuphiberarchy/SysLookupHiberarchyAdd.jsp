<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>数据字典层级节点</title></head>
<body>
<h3>${empty sysLookupHiberarchyDTO ? '新增' : '修改'}数据字典层级节点</h3>
<form onsubmit="var f = cc.form(this), a = f.appid; delete f.appid; cc.post('platform/cc/lookupHiberarchy/operation/save', {data: JSON.stringify(f), appid: a});return false;">
    <input type="hidden" name="id" value="${sysLookupHiberarchyDTO.id}">
    上级节点ID <input name="parentId" value="${empty sysLookupHiberarchyDTO ? id : sysLookupHiberarchyDTO.parentId}">
    应用ID <input name="appid" value="${empty sysLookupHiberarchyDTO ? '1' : sysLookupHiberarchyDTO.sysApplicationId}">
    编码 <input name="lookupType" value="${sysLookupHiberarchyDTO.lookupType}"> 显示值 <input name="typeValue" value="${sysLookupHiberarchyDTO.typeValue}">
    <button>保存</button>
</form>
<pre id="result"></pre>
</body></html>
