/*
 * Spring MVC controller for position management that forwards each data operation to the remote
 * "sysuser" REST service and turns the reply into a ModelAndView carrying result, msg, total and
 * rows. Each data handler builds a request bean (QueryReqBean, Muti2Bean or Muti3Bean), posts it
 * with RestClient.doPost using a GenericType for the ResponseMsg body, and checks the retCode
 * string against "200". Query handlers add the session's organisation identity to the client's
 * filters. Server-side export reuses the unmapped getSysPositionVoList1 to fetch every matching
 * position in one page. The only fields are a logger and an injected SysLanguageAPI, so no state
 * is shared between requests.
 */
package ixrano.platform6.centralcontrol.sysorguser.position;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.excel.export.CilentExcelExport;
import ixrano.platform6.core.excel.export.ServerExcelExport;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UriUtils;

/**
 * 系统岗位实体Controller
 */
@Controller
@RequestMapping( "/cc/sysposition" )
public class CcSysPositionController
{
    private Logger logger = LoggerFactory.getLogger(CcSysPositionController.class);
    @Autowired
    private SysLanguageAPI sysLanguageAPI;

    /**
     * 岗位管理页面
     */
    @RequestMapping( "/syspositioninfo" )
    public ModelAndView toPositionManager( )
    {
        ModelAndView mav = new ModelAndView();
        // The view path goes through ComUtil.getExtView, while changePosition sets its view name
        // directly.
        mav.setViewName( ComUtil.getExtView( "ixrano/platform6/centralcontrol/sysposition/sysposition" ) );
        return mav;
    }

    /**
     * 岗位变更页面
     */
    @RequestMapping( "/changePosition/{positionID}" )
    public ModelAndView changePosition( HttpServletRequest request, @PathVariable( "positionID" ) String positionID )
    {
        ModelAndView mav = new ModelAndView();
        // The path variable is exposed to the view as the request attribute "positionId", with a
        // lower-case "d", which is the key the page must read.
        request.setAttribute("positionId",positionID);
        mav.setViewName( "avicit/platform6/centralcontrol/sysposition/addUser" );
        return mav;
    }

    /**
     * 获取岗位数据列表（返回分页对象）
     *
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping( "/getSysPositionVoList" )
    public ModelAndView getSysPositionVoList( HttpServletRequest request ) throws Exception
    {
        ModelAndView mav = new ModelAndView();
        
        try
        {
        	// A missing or non-numeric page or rows value makes Integer.parseInt throw
        	// NumberFormatException; the catch below then reports failure with the generic
        	// message.
        	String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            QueryReqBean<Map<String, Object>> queryReqBean = new QueryReqBean<>();
    		PageParameter pageParameter = new PageParameter();
    		pageParameter.setPage(Integer.parseInt(pageStr));
    		pageParameter.setRows(Integer.parseInt(rowsStr));
    		queryReqBean.setPageParameter(pageParameter);
            
            // Every parameter except page and rows is forwarded as a search filter, taking only
            // the first value of each name. For example, ?page=2&rows=20&positionName=abc yields
            // page 2, 20 rows and filters {positionName=abc, currentOrgId=<session org>}.
            Map<String, Object> parameter = new HashMap<>();
            Enumeration<?> names = request.getParameterNames();
            String key;
            while(names.hasMoreElements()) {
            	key = (String) names.nextElement();
            	if(!key.equals("page") && !key.equals("rows")){
                    parameter.put(key,request.getParameter(key));
                }
            }
            // This is set after the loop, so it replaces any currentOrgId the client sent and
            // keeps the query within the session's organisation.
            parameter.put("currentOrgId", SessionHelper.getCurrentOrgIdentity(request));
            queryReqBean.setSearchParams(parameter);
            
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysPosition/searchByPage/v1";
    		ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, queryReqBean,
    				new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){});
            // A non-200 reply still falls through to the success result below, with total 0 and an
            // empty row list.
            if(responseMsg.getRetCode().equals("200")){
            	Page<Map<String, Object>> page = responseMsg.getResponseBody();
            	mav.addObject( "total", page.getEntityCount());
                mav.addObject( "rows", page.getEntities());
            }
        	else{
        		mav.addObject( "total", 0 );
                mav.addObject( "rows", new ArrayList<>());
        	}
            // Result codes sent to the page are ordinals of PlatformConstant.OpResult, so they
            // depend on the order of its constants.
            mav.addObject( "result", PlatformConstant.OpResult.success.ordinal() );
        }
        catch (Exception e)
        {
        	logger.error(e.getMessage(), e);
            mav.addObject( "result", PlatformConstant.OpResult.failure.ordinal() );
            mav.addObject( "msg", "后台处理异常,请联系管理员！" );
        }
        return mav;
    }
    
    /**
     * 获取全部岗位数据（按岗位名称、岗位编码过滤，供导出使用）
     *
     * @param request
     * @return 岗位数据，查询失败时为null
     */
    public Collection<Map<String,Object>> getSysPositionVoList1( HttpServletRequest request )
    {
        // Page 1 with Integer.MAX_VALUE rows asks the service for every matching position in a
        // single page.
        int pageNo = 1;
        int pageSize = Integer.MAX_VALUE;

        QueryReqBean<Map<String, Object>> queryReqBean = new QueryReqBean<>();
		PageParameter pageParameter = new PageParameter();
		pageParameter.setPage(pageNo);
		pageParameter.setRows(pageSize);
		queryReqBean.setPageParameter(pageParameter);

        Map<String, Object> parameter = new HashMap<>();
        Enumeration<?> names = request.getParameterNames();
        String key;
        while(names.hasMoreElements()) {
        	key = (String) names.nextElement();
        	// Only positionName and positionCode become filters, so export settings such as
        	// fileName, sheetName or dataGridFields that arrive on the same request are not sent
        	// as search criteria.
        	if(key.equals("positionName") ||key.equals("positionCode")){
                parameter.put(key,request.getParameter(key));
            }
        }
        parameter.put("currentOrgId", SessionHelper.getCurrentOrgIdentity(request));
        queryReqBean.setSearchParams(parameter);
        
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysPosition/searchByPage/v1";
		ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, queryReqBean,
				new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){});
        if(responseMsg.getRetCode().equals("200")){
        	Page<Map<String, Object>> page = responseMsg.getResponseBody();
        	return page.getEntities();
        }else {
            // On a non-200 reply the method logs the error and returns null, and toServerExport
            // passes that null unchanged to setData.
            logger.error("error:"+responseMsg.getErrorDesc());
            return null;
        }
    }

    /**
     * 保存岗位数据
     *
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping( "/saveSysPositionVo" )
    public ModelAndView saveSysPositionVo( HttpServletRequest request ) throws Exception
    {
        ModelAndView mav = new ModelAndView();
        
        try
        {
            // "datas" must hold a JSON array of SysPosition objects; malformed JSON makes
            // readValue throw, which the catch reports as failure.
            String json = request.getParameter("datas");
            List<SysPosition> sysPositionVos = JsonHelper.getInstance().readValue(json, new TypeReference<List<SysPosition>>(){});
            
            // The session's current organisation and language code go to the service as dto2
            // alongside the positions.
            Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, new String[] {"currentOrgId", "currentLanguageCode"});
            
            Muti2Bean<List<SysPosition>, Map<String, Object>> mutiBean = new Muti2Bean<>();
    		mutiBean.setDto1(sysPositionVos);
    		mutiBean.setDto2(sessionParam);
    		
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysPosition/save/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, mutiBean,
    				new GenericType<ResponseMsg<String>>(){});
            if(responseMsg.getRetCode().equals("200")){
            	mav.addObject( "result", PlatformConstant.OpResult.success.ordinal() );
            }else{
            	mav.addObject( "result", PlatformConstant.OpResult.failure.ordinal() );
                // Unlike the exception path, a rejected save shows the service's own error text
                // after the prefix.
                mav.addObject( "msg", "保存失败：" + responseMsg.getErrorDesc() );
            }
        }
        catch ( Exception e )
        {
        	logger.error(e.getMessage(), e);
            mav.addObject( "result", PlatformConstant.OpResult.failure.ordinal() );
            mav.addObject( "msg", "后台处理异常,请联系管理员！" );
        }
        return mav;
    }

    /**
     * Accepts POST only, with the ids as a JSON array in the request body; dto2 is left unset
     * because its type is Void.
     */
    @RequestMapping( value = "/deleteSysPositionVo", method = RequestMethod.POST )
    public ModelAndView deleteSysPositionVo( @RequestBody String[] ids, HttpServletRequest request )
    {
        ModelAndView mav = new ModelAndView();
        try
        {
        	Muti2Bean<String[], Void> mutiBean = new Muti2Bean<>();
    		mutiBean.setDto1(ids);
    		
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysPosition/delete/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, mutiBean,
    				new GenericType<ResponseMsg<String>>(){});
            if(responseMsg.getRetCode().equals("200")){
            	mav.addObject( "result", PlatformConstant.OpResult.success.ordinal() );
            }else{
            	mav.addObject( "result", PlatformConstant.OpResult.failure.ordinal() );
                mav.addObject( "msg", responseMsg.getErrorDesc() );
            }
        }
        catch ( Exception e )
        {
            // This handler neither logs the exception nor uses the generic message; the
            // exception's own message goes to the client.
            mav.addObject( "result", PlatformConstant.OpResult.failure.ordinal() );
            mav.addObject( "msg", e.getMessage() );
        }
        return mav;
    }

    /**
     * The path segment is the literal string "null" when no position is to be excluded, which
     * selects the plain user list below.
     */
    @RequestMapping( "/getUserListByPage/{exclude_positionId}" )
    public ModelAndView getUserListByPage(HttpServletRequest request, @PathVariable( "exclude_positionId" ) String exclude_positionId )
    {
        ModelAndView mv = new ModelAndView();
        try
        {
        	// gridOption posted datas hander
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Page<Map<String, Object>> page1 = new Page<Map<String, Object>>(pageNo, pageSize);

            Map<String, Object> parameter = new HashMap<>();
            Enumeration<?> names = request.getParameterNames();
            String key;
            while(names.hasMoreElements()) {
            	key = (String) names.nextElement();
            	// Unlike getSysPositionVoList, parameters with null or empty values are dropped,
            	// so blank search boxes add no filters.
            	if(!key.equals("page") && !key.equals("rows") && null != request.getParameter(key) && !"".equals(request.getParameter(key))){
                    parameter.put(key,request.getParameter(key));
                }
            }
            // The organisation goes under the key orgIdentity here, not currentOrgId as in the
            // position queries.
            parameter.put("orgIdentity",SessionHelper.getCurrentOrgIdentity(request));
            
            Muti3Bean<Page<Map<String, Object>>, Map<String, Object>, Void> mutiBean = new Muti3Bean<>();
    		mutiBean.setDto1(page1);
    		mutiBean.setDto2(parameter);
            
            String url = "";
            if ("null".equals(exclude_positionId))
            {
                url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysPosition/getSysUserListByPage/v1";
            }
            else
            {
            	// currentOrgId is added only on the exclusion branch, after the map was already
            	// handed to the bean as dto2.
            	parameter.put("currentOrgId",SessionHelper.getCurrentOrgIdentity(request));
            	// encodePathSegment escapes the id as UTF-8 so that characters such as '/' or
            	// spaces cannot change the URL path.
            	url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysPosition/getSysUserListExcludePostionId/" + UriUtils.encodePathSegment(exclude_positionId, "UTF-8") + "/v1";
            }
            ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, mutiBean,
    				new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){});
            // The reply body replaces page1 without a retCode check; a null body makes the next
            // line throw, and the catch reports failure.
            page1 = responseMsg.getResponseBody();
            Collection<Map<String, Object>> list = page1.getEntities();
            // A count of zero or less gives total 0 and a fresh empty list instead of the
            // service's entity collection.
            if (page1.getEntityCount() > 0)
            {
            	mv.addObject( "total", page1.getEntityCount());
                mv.addObject( "rows", list);
            }
            else
            {
            	mv.addObject( "total", 0 );
                mv.addObject( "rows", new ArrayList<>());
            }
            mv.addObject( "result", PlatformConstant.OpResult.success.ordinal() );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            mv.addObject( "result", PlatformConstant.OpResult.failure.ordinal() );
            mv.addObject( "msg", "后台处理异常,请联系管理员！" );
        }
        return mv;
    }

    @RequestMapping( "/doChangeUserPosition" )
    public ModelAndView doChangeUserPosition( HttpServletRequest request )
    {
        ModelAndView mav = new ModelAndView();
        try
        {
            // sysUserIds is passed on as one raw string, in whatever form the page sent it; the
            // service interprets it.
            String sysUserIds = request.getParameter( "sysUserIds" );
            String positionId = request.getParameter( "positionId" );
            
            Muti2Bean<String, String> mutiBean = new Muti2Bean<>();
    		mutiBean.setDto1(sysUserIds);
    		mutiBean.setDto2(positionId);
    		
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysPosition/doChangeUserPosition/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, mutiBean,
    				new GenericType<ResponseMsg<String>>(){});
            // A non-200 reply is turned into an exception so it follows the same catch path; the
            // page then shows only the generic message, not the service's text.
            if(!responseMsg.getRetCode().equals("200")){
            	throw new RuntimeException(responseMsg.getErrorDesc());
            }
            mav.addObject( "result", PlatformConstant.OpResult.success.ordinal() );
            
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            mav.addObject( "result", PlatformConstant.OpResult.failure.ordinal() );
            mav.addObject( "msg", "后台处理异常,请联系管理员！" );
        }
        return mav;
    }


    @RequestMapping( "/exportClient" )
    public String toClientExport( HttpServletRequest request, ModelMap map )
    {
        // Each export option has a default: file name "导出excel", sheet "sheet1", row numbers on,
        // and empty header and excluded-field lists.
        String fileName = ServletRequestUtils.getStringParameter( request, "fileName", "导出excel" );
        String dataGridheaders = ServletRequestUtils.getStringParameter( request, "dataGridFields", "" );
        boolean hasRowNum = ServletRequestUtils.getBooleanParameter( request, "hasRowNum", true );
        String unContainFields = ServletRequestUtils.getStringParameter( request, "unContainFields", "" );

        // Client export writes the rows the browser posts in "datas", so it covers only what the
        // page already holds.
        String datas = ServletRequestUtils.getStringParameter( request, "datas", "" );
        String sheetName = ServletRequestUtils.getStringParameter( request, "sheetName", "sheet1" );

        CilentExcelExport clientExp = new CilentExcelExport();
        clientExp.setFileName( fileName );
        clientExp.setSheetName( sheetName );
        clientExp.setHasRowNum( hasRowNum );
        clientExp.setUnexportColumn( unContainFields );
        clientExp.setDataGridHeaders( dataGridheaders );
        clientExp.setData( datas );
        map.addAttribute( "export", clientExp );
        // "excel.down" names the view that renders the "export" model attribute as the spreadsheet
        // download.
        return "excel.down";
    }

    @RequestMapping( "/exportServer" )
    public String toServerExport( HttpServletRequest request, ModelMap map ) throws Exception
    {

        String fileName = ServletRequestUtils.getStringParameter( request, "fileName", "导出excel" );
        String dataGridheaders = ServletRequestUtils.getStringParameter( request, "dataGridFields", "" );
        boolean hasRowNum = ServletRequestUtils.getBooleanParameter( request, "hasRowNum", true );
        String unContainFields = ServletRequestUtils.getStringParameter( request, "unContainFields", "" );
        String sheetName = ServletRequestUtils.getStringParameter( request, "sheetName", "sheet1" );

        ServerExcelExport serverExp = new ServerExcelExport();
        serverExp.setFileName( fileName );
        serverExp.setSheetName( sheetName );
        serverExp.setHasRowNum( hasRowNum );
        serverExp.setUnexportColumn( unContainFields );
        serverExp.setDataGridHeaders( dataGridheaders );

        // Server export instead fetches the data itself, using the positionName and positionCode
        // filters from this request, so the file can include rows the grid has not loaded.
        Collection<Map<String,Object>> data = getSysPositionVoList1( request );
        serverExp.setData( data );

        map.addAttribute( "export", serverExp );
        return "excel.down";
    }

}
