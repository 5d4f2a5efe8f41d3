<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>新增应用</title></head>
<body>
<h3>新增应用</h3>
<form onsubmit="cc.post('platform/cc/sysapp/bs3/' + Date.now() + '/save/insert', {data: JSON.stringify(cc.form(this))});return false;">
    编码 <input name="applicationCode"> 名称 <input name="applicationName"> 描述 <input name="applicationDesc">
    路径 <input name="basepath"> 状态 <select name="runState"><option value="1">有效</option><option value="0">无效</option></select>
    排序 <input name="orderBy"> <button>保存</button>
</form>
<pre id="result"></pre>
</body></html>
