<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>查看权限</title></head>
<body>
<h3>用户 <c:out value="${userId}"/> 的权限</h3>
<h4>可访问的菜单</h4><table id="rows"></table>
<h4>维护模式下的菜单</h4><table id="old"></table>
<script>
cc.get('platform/ccShowPermissController/newfindUserResources', {userId: '${userId}'}, function (r) { cc.table('rows', r.rows); });
cc.get('platform/ccShowPermissController/findUserResources', {userId: '${userId}'}, function (r) { cc.table('old', r.rows); });
</script>
</body></html>
