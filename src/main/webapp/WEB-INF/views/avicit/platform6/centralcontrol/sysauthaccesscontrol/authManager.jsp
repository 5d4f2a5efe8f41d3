<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>安全控制</title></head>
<body>
<h3>安全控制</h3>
<form onsubmit="info(this.targetType.value, this.targetId.value);return false;">
    授权对象类型 <select name="targetType"><option value="U">用户</option><option value="R">角色</option><option value="D">部门</option><option value="G">用户组</option><option value="P">岗位</option></select>
    ID <input name="targetId"> <button>查看授权</button>
</form>
<h4>菜单授权</h4><table id="menus"></table>
<h4>组件授权</h4><table id="components"></table>
<p><a href="platform/cc/menuaccesscontrol/menuaccesscontrolinfo">菜单访问权限</a></p>
<script>
function info(type, id) {
    cc.get('platform/cc/securitycontrol/getauthinfo', {targetType: type, targetId: id}, function (r) {
        cc.table('menus', r.menus); cc.table('components', r.components);
    });
}
</script>
</body></html>
