<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>导入通用代码</title></head>
<body>
<h3>导入通用代码（导出的 XML 文件）</h3>
<form onsubmit="fetch('platform/${url}import', {method: 'POST', credentials: 'same-origin', body: new FormData(this)}).then(function (r) { return r.text(); }).then(cc.show);return false;">
    应用ID <input name="appid" value="${appid}"> 文件 <input type="file" name="profileFile"> <button>导入</button>
</form>
<pre id="result"></pre>
</body></html>
