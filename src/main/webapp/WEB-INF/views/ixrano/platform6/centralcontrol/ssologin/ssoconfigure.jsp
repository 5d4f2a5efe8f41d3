<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>单点登录配置</title></head>
<body>
<h3>单点登录（CAS）配置</h3>
<c:set var="saveUrl" value="${empty saveUrl ? 'platform/cc/ssoconfig/saveorupdate/' : saveUrl}"/>
<form id="sso" onsubmit="save(this);return false;">
    启用 <input type="checkbox" name="enable" ${ssoEnabled == 'true' ? 'checked' : ''}><br>
    登录地址 <input name="ssoLoginUrl" value="${fn:escapeXml(ssoLoginUrl)}"><br>
    注销地址 <input name="ssoLogoutUrl" value="${fn:escapeXml(ssoLogoutUrl)}"><br>
    服务器名 <input name="serverName" value="${fn:escapeXml(serverName)}"><br>
    CAS服务地址 <input name="ssoServerUrl" value="${fn:escapeXml(ssoServerUrl)}"><br>
    应用服务地址 <input name="serviceUrl" value="${fn:escapeXml(serviceUrl)}"><br>
    校验地址 <input name="ssoValidateUrl" value="${fn:escapeXml(ssoValidateUrl)}"><br>
    <button>保存</button>
</form>
<pre id="result"></pre>
<script>
function save(f) {
    var data = cc.form(f), enable = f.enable.checked ? 'true' : 'false';
    delete data.enable;
    var appId = location.pathname.split('/').pop();
    cc.post('${saveUrl}' + appId, {datas: JSON.stringify(data), enable: enable});
}
</script>
</body></html>
