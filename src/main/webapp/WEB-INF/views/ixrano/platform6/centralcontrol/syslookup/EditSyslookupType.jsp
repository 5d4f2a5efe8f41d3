<%@ include file="AddSyslookupType.jsp" %>
