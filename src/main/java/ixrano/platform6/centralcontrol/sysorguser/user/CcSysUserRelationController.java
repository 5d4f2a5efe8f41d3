/*
 * Backs the user-relation management pages. One handler opens the list view. The others forward
 * listing, valid-flag changes, deletes and batch saves to the remote sysuser SysUserRelation
 * endpoints through RestClient. Each builds a bean from request parameters, posts it, and reports
 * the outcome. The ModelAndView handlers report the OpResult ordinal, plus a fixed message when an
 * exception is caught. The save handler returns an IxranoResponseBody. No state is kept between
 * requests.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysuser.dto.SysUserRelationVo;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.hibernate.annotations.common.util.StringHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/cc/userrelation")
public class CcSysUserRelationController
{
	
	@Autowired
	private SysLookupAPI upLoader;

	@RequestMapping(value = "/userrelationinfo")
	public ModelAndView toSysUserRelationList(HttpServletRequest request,HttpServletResponse reponse)
	{
		ModelAndView mav = new ModelAndView(ComUtil.getExtView("ixrano/platform6/centralcontrol/sysuserrelation/userrelation"));
		return mav;
	}
	
	/**
	 * 获取所有用户关系信息
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/getSysUserRelationVo")
	public ModelAndView getSysUserRelationVo(HttpServletRequest request){
		
		ModelAndView mav = new ModelAndView();
		try {
			String pageStr = request.getParameter("page");
			String rowsStr = request.getParameter("rows");
			// page and rows must both be integer strings. If either is missing or not a number,
			// parseInt throws, and the catch below reports failure.
			int pageNo = Integer.parseInt(pageStr);
			int pageSize = Integer.parseInt(rowsStr);
			Paging<SysUserRelationVo> voPage = new Paging<SysUserRelationVo>();
			voPage.setPageNo(pageNo);
			voPage.setPageSize(pageSize);
			// An empty order string is sent, so any sorting is left to the remote side.
			voPage.setOrder("");
			
			Map<String,Object> parameter = new HashMap<String, Object>();
			String user1Id = request.getParameter("user1Id");
			// Each filter is added only when it is non-null and non-empty, so absent filters are
			// left out of the map entirely rather than sent as blanks.
			if(user1Id != null && !StringHelper.isEmpty(user1Id)){
				parameter.put("user1Id", user1Id);
			}
			String user2Id = request.getParameter("user2Id");
			if(user2Id != null && !StringHelper.isEmpty(user2Id)){
				parameter.put("user2Id", user2Id);
			}
			String relation = request.getParameter("relation");
			if(relation != null && !StringHelper.isEmpty(relation)){
				parameter.put("relation", relation);
			}
			// The bean's slots are, in order: the paging, the filters, two empty strings, and the
			// current org identity taken from the session.
			Muti5Bean<Paging<SysUserRelationVo>,Map<String,Object>,String,String,String> arg = new Muti5Bean<Paging<SysUserRelationVo>,Map<String,Object>,String,String,String>();
			arg.setDto1(voPage);
			arg.setDto2(parameter);
			arg.setDto3("");
			arg.setDto4("");
			arg.setDto5(SessionHelper.getCurrentOrgIdentity());
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUserRelation/getAllSysUserRelationVoByPage/v1";
			ResponseMsg<Paging<SysUserRelationVo>> msg = RestClient.doPost(url,arg, new GenericType<ResponseMsg<Paging<SysUserRelationVo>>>(){});
			// The body is read without checking the reply code. Any exception from parsing up to
			// here falls into the catch and becomes a failure result.
			Paging<SysUserRelationVo> paging = msg.getResponseBody();
			
			mav.addObject("total", paging.getTotalCount());
			// The rows are passed as an array, and total comes from the remote paging object.
			mav.addObject("rows", paging.getResult().toArray());
			// result carries the enum's ordinal number, not its name.
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mav;
	}
	
	/**
	 * 修改用户关系有效性(SysUserRelation validFlag的状态)
	 *
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/changeValidFlag")
	public ModelAndView changeValidFlag(HttpServletRequest request) throws Exception 
	{
		ModelAndView mav = new ModelAndView();
		try {
			String ids = request.getParameter("ids");
			String flag = request.getParameter("flag");
			
			// ids and flag are passed through exactly as received, and the remote endpoint
			// interprets them.
			Muti2Bean<String, String> bean = new Muti2Bean<String, String>(ids,flag);
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUserRelation/changeValidFlag/v1";
			// The reply is not inspected. The result is success unless doPost throws.
			RestClient.doPost(url,bean, new GenericType<ResponseMsg<Void>>(){});
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mav;
	}
	
	/**
	 * 删除用户关系(SysUserRelation)
	 *
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/deleteUserRelation")
	public ModelAndView deleteUserRelation(HttpServletRequest request) throws Exception
	{	
		
		ModelAndView mav = new ModelAndView();
		try {
			
			String ids = request.getParameter("ids");
			// The raw ids string is the only value sent.
			Muti1Bean<String> bean = new Muti1Bean<String>(ids);
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUserRelation/deleteUserRelation/v1";
			// As with changeValidFlag, only an exception from doPost turns the result into
			// failure.
			RestClient.doPost(url,bean, new GenericType<ResponseMsg<Void>>(){});
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mav;
	}
	
	/**
	 * Saves a batch of relations and, unlike the handlers above, decides success from the remote
	 * reply code.
	 */
	@RequestMapping(value = "/saveOrUpdateSysUserRelation")
	@ResponseBody
	public IxranoResponseBody saveOrUpdateSysUserRelation(HttpServletRequest request){
		try {
			String datas = request.getParameter("datas");
			// datas must be a JSON array of SysUserRelationVo. A missing or malformed value
			// throws, and the catch returns failure with the exception message.
			SysUserRelationVo[] SysUserRelationVoArray = JsonHelper.getInstance().readValue(datas, SysUserRelationVo[].class); 
			 List<SysUserRelationVo> sysUserRelationVos = Arrays.asList(SysUserRelationVoArray);
			Map<String, Object> sessionParam = new HashMap<String, Object>();
			// The current org identity is read from the session through this request and sent as
			// currentOrgId.
			sessionParam.put("currentOrgId", SessionHelper.getCurrentOrgIdentity(request));
			Muti2Bean<List<SysUserRelationVo>, Map<String,Object>> bean = new Muti2Bean<List<SysUserRelationVo>,Map<String,Object>>();
			bean.setDto1(sysUserRelationVos);
			bean.setDto2(sessionParam);
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUserRelation/insertOrUpdateSysUserRelationJSP/v1";
			ResponseMsg<Void> responseMsg = RestClient.doPost(url,bean, new GenericType<ResponseMsg<Void>>(){});
			// "200" maps to success. Any other code maps to failure carrying the remote error
			// description.
			if(responseMsg.getRetCode().equals("200")){
				return new IxranoResponseBody(PlatformConstant.OpResult.success);
			}else{
				return new IxranoResponseBody(PlatformConstant.OpResult.failure,responseMsg.getErrorDesc());
			}
		} catch (Exception e) {
			return new IxranoResponseBody(PlatformConstant.OpResult.failure, e.getMessage());
		}
	}

	
	
	
}
