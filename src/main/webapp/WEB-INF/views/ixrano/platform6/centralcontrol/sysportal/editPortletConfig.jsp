<%@ include file="/WEB-INF/views/ixrano/platform6/centralcontrol/sysportal/addPortletConfig.jsp" %>
