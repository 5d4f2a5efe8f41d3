/*
 * Imports, exports and builds templates for the spreadsheet values of one segment in a coding
 * rule, and keeps the data in a remote syscoding REST service. An import reads the first sheet.
 * Its header row locates the name and value columns of the target segment and of the
 * lower-numbered segments it depends on. Each row is checked against the values already stored
 * remotely and against earlier rows, and then the whole set is posted as one batch or rejected. A
 * rejected import leaves its rows, errors and column layout in three session attributes, which
 * getImportErrorInfoData reads back, so that view only has data after a failed import in the same
 * session. Export and template both write an .xls sheet with dependency columns first, followed by
 * the "码名称" and "码值" columns the importer looks for.
 */
package ixrano.platform6.centralcontrol.syscoding;

import ixrano.platform6.api.syscoding.dto.SysCodingRuleSegment;
import ixrano.platform6.api.syscoding.dto.SysCodingRuleSegmentValues;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every endpoint takes baseId (the coding unit) and segmentIndex (the segment within it) as
 * request parameters and gets all persistent data through the remote syscoding service.
 */
@Controller
@RequestMapping("/cc/sysCodingExcel")
public class CcCodingExcelController{
	/**
	 * Used only to record the URL and error text of remote calls that return a code other than
	 * "200".
	 */
	Logger log = LoggerFactory.getLogger(CcCodingExcelController.class);
	/**
	 * Each remote call builds its URL as the syscoding host, then this path, then an operation
	 * name, then "/v1".
	 */
	public static final String BASE_REST_URL = "/api/platform6/syscoding/sysCodingRule";

	/**
	 * Session key for the list of parsed row maps from the last rejected import, in sheet order
	 * with skipped rows left out.
	 */
	private static final String sessionImportValuesList = "SESSION_IMPOR_VALUESLIST";
	/**
	 * Session key for the error map, keyed by a row's zero-based position in the stored row list.
	 */
	private static final String sessionImportErrorInfo = "SESSION_IMPORT_ERRORINFO";
	/**
	 * Session key for the column layout: one map per dependency segment, followed by the target
	 * segment's map as the last entry.
	 */
	private static final String sessionImportFieldNumber = "SESSION_IMPORT_FIELDNUMBER";

	/**
	 * 导入码值数据
	 */
	@RequestMapping("/importSegmentValues")
	public ModelAndView importSegmentValues(MultipartHttpServletRequest request, HttpServletResponse response) throws Exception{
		String baseId = request.getParameter("baseId");
		String segmentIndexStr = request.getParameter("segmentIndex");
		// segmentIndex is parsed before the try block, so a missing or non-numeric value throws
		// out of the method and no JSON body is written.
		BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);
		MultipartFile file = request.getFile("importSegmentValueFile");
		// importType "1" skips rows whose value already exists and lets new dependency values be
		// created; "2" requires every dependency value to exist already.
		String importType = request.getParameter("importType");

		// Holds the JSON reply: "flag" is always set, and "errorType" is one of isFileError,
		// isDataError or isPublished when the cause is known.
		Map<String, Object> rmap = new HashMap<String, Object>();
		try {
			//判断编码单元是否为编辑状态
			if(isEditing(baseId)) {
				String fileName = file.getOriginalFilename();
				byte[] fileBody = file.getBytes();
				Workbook workbook = null;
				ByteArrayInputStream bytestream = new ByteArrayInputStream(fileBody);
				// The workbook type comes from the file extension. A name ending in "xlsx" does
				// not end in "xls", so at most one branch runs, and any other extension leaves
				// workbook null.
				if(fileName.toLowerCase().endsWith("xls")) {
					workbook = new HSSFWorkbook(bytestream);
				}
				if(fileName.toLowerCase().endsWith("xlsx")) {
					workbook = new XSSFWorkbook(bytestream);
				}

				// Row 0 is the header, so a last row number of 0 or less means the sheet holds no
				// data rows.
				if(workbook==null || workbook.getSheetAt(0)==null || workbook.getSheetAt(0).getLastRowNum()<=0) {
					rmap.put("flag", PlatformConstant.OpResult.failure);
					rmap.put("errorType", "isFileError");
				}else {
					Sheet sheet = workbook.getSheetAt(0);
					//获取当前码段对应的码段定义的信息
					List<SysCodingRuleSegment> segmentList = findRuleSegment(baseId);
					BigDecimal segmentLength = null;
					String segmentRelation = "";
					// Reads the target segment's length and relation from its definition. If more
					// than one definition matches, the last one wins. If none matches, the length
					// check is off and the segment is treated as having no dependencies.
					for(int i=0;i<segmentList.size();i++) {
						BigDecimal _segmentIndex = segmentList.get(i).getSegmentIndex();
						if(segmentIndex.compareTo(_segmentIndex)==0) {
							segmentLength = segmentList.get(i).getSegmentLength();
							segmentRelation = segmentList.get(i).getSegmentRelation();
						}
					}

					//获取当前码段数据所在列的信息
					Row firstRow = sheet.getRow(0);
					//数据所在列的信息
					HashMap<String, Object> excelCurrentFieldMap = getExcelCurrentInfo(firstRow);
					//依赖码段的信息
					List<HashMap<String, Object>> excelDependFieldList = getExcelDependsInfo(firstRow, segmentIndex);

					// The header must contain both target columns and a column for every segment
					// listed in the relation, or else the whole file is rejected as isFileError
					// before any row is read.
					boolean isRightField = excelFieldIsRight(segmentRelation, excelCurrentFieldMap, excelDependFieldList);
					if(isRightField) {
						//存放最终导入数据
						List<HashMap<String, String>> importValuesList = new ArrayList<HashMap<String, String>>();
						//存放依赖码段下新增的码值数据
						List<HashMap<String, String>> importDependValuesList = new ArrayList<HashMap<String, String>>();
						//错误消息存放
						HashMap<Integer, String> errorMap = new HashMap<Integer, String>();
						//获取已存在的码值信息（用于重复性校验）
						List<SysCodingRuleSegmentValues> existsValuesList = findRuleSegmentValues(baseId);
						//已存在的码名（用于重复性校验）
						HashMap<String, String> existsNamesMap = getExistsSegmentNames(existsValuesList, segmentRelation, segmentIndex);
						//已存在的码值（用于重复性校验）
						HashMap<String, String> existsValuesMap = getExistsSegmentValues(existsValuesList, segmentRelation, segmentIndex);

						// Counts only the rows that are kept, so that index-1 equals the row's
						// position in importValuesList. That position is the key used by errorMap
						// and later by getImportErrorInfoData.
						int index = 1;
						// Starts at 1 to skip the header. Rows missing from the sheet are passed
						// over and do not move the counter.
						for(int i=1;i<=sheet.getLastRowNum();i++) {
							Row row = sheet.getRow(i);
							if(row!=null) {
								StringBuffer errorInfo = new StringBuffer();
								HashMap<String, String> importValuesMap = new HashMap<String, String>();
								HashMap<String, String> dependFieldMap = new HashMap<String, String>();
								// First pass: copies each dependency column's name and value into
								// the row map. For target segment 3 with columns for segment 1,
								// the keys are "segmentName1" and "segmentValue1".
								for(int k=0;k<excelDependFieldList.size();k++) {
									HashMap<String, Object> excelFieldMap = excelDependFieldList.get(k);
									BigDecimal fieldSegmentIndex = (BigDecimal)excelFieldMap.get("fieldSegmentIndex");
									int nameIndex = (Integer)excelFieldMap.get("nameIndex");
									int valueIndex = (Integer)excelFieldMap.get("valueIndex");
									// getExcelDependsInfo only returns segments below the target,
									// so this test holds for every entry it produces.
									if(fieldSegmentIndex.compareTo(segmentIndex)==-1) {
										//获取依赖码段的码名称和码值
										String name = "";
										String value = "";

										Cell nameCell = row.getCell(nameIndex);
										if(nameCell!=null) {
											// Forcing string type lets a numeric cell be read as
											// text instead of failing in getStringCellValue.
											nameCell.setCellType(Cell.CELL_TYPE_STRING);
											name = nameCell.getStringCellValue();
										}
										Cell valueCell = row.getCell(valueIndex);
										if(valueCell!=null) {
											valueCell.setCellType(Cell.CELL_TYPE_STRING);
											value = valueCell.getStringCellValue();
										}
										// The key is the segment index as text, for example "1",
										// which matches the parts of a relation string such as
										// "1@@2".
										dependFieldMap.put(fieldSegmentIndex.toString(), value);
										importValuesMap.put("segmentName"+fieldSegmentIndex, name);
										importValuesMap.put("segmentValue"+fieldSegmentIndex, value);
									}
								}
								//获取各个依赖码段的导入值
								for(int k=0;k<excelDependFieldList.size();k++) {
									doLoadDependValue(segmentList, existsValuesList, importValuesMap, baseId, importType, dependFieldMap, errorInfo, importDependValuesList, excelDependFieldList.get(k));
								}
								// Joins the dependency values in relation order. With relation
								// "1@@2" and values A and B this gives "A@@B", the same format
								// used for stored dependValues.
								String dependValues = getDependValues(dependFieldMap, segmentRelation);

								int nameIndex = (Integer)excelCurrentFieldMap.get("nameIndex");
								int valueIndex = (Integer)excelCurrentFieldMap.get("valueIndex");

								//获取码段名称值
								String segmentName = "";
								Cell nameCell = row.getCell(nameIndex);
								if(nameCell!=null) {
									nameCell.setCellType(Cell.CELL_TYPE_STRING);
									segmentName = nameCell.getStringCellValue();
								}
								// When the segment has a relation, names are unique only within
								// the same dependency values, so key "A@@North" and key "B@@North"
								// do not clash. Putting the key in the map also catches duplicates
								// later in the same file.
								if(!"".equals(segmentName)) {
									String key = segmentName;
									if(segmentRelation!=null && !"".equals(segmentRelation)) {
										key = dependValues+"@@"+segmentName;
									}
									if(existsNamesMap.containsKey(key)) {
										errorInfo.append("码名称重复,");
									}else {
										existsNamesMap.put(key, "1");
									}
								}else {
									errorInfo.append("码名称为空,");
								}

								//获取码值
								String segmentValue = "";
								Cell valueCell = row.getCell(valueIndex);
								if(valueCell!=null) {
									valueCell.setCellType(Cell.CELL_TYPE_STRING);
									segmentValue = valueCell.getStringCellValue();
								}
								if(!"".equals(segmentValue)) {
									// Compares the character count with the defined length; with
									// length 3, the value "12" is rejected.
									if(segmentLength!=null && segmentValue.length()!=segmentLength.intValue()) {
										errorInfo.append("码值长度错误,");
									}else {
										String key = segmentValue;
										if(segmentRelation!=null && !"".equals(segmentRelation)) {
											key = dependValues+"@@"+segmentValue;
										}
										if(existsValuesMap.containsKey(key)) {
											// In incremental mode an existing value drops the
											// whole row. It is neither stored nor counted, so
											// index stays aligned with importValuesList.
											if("1".equals(importType)) {
												//增量导入时码值已存在则跳过该行
												continue;
											}
											errorInfo.append("码值重复,");
										}else {
											existsValuesMap.put(key, "1");
										}
									}
								}else {
									errorInfo.append("码值为空,");
								}

								// Row errors are joined with commas, and the trailing comma is
								// removed before the text is stored.
								if(errorInfo.toString()!=null && !"".equals(errorInfo.toString())) {
									String errorInfos = errorInfo.toString();
									if(errorInfos.endsWith(",")) {
										errorInfos = errorInfos.substring(0, errorInfos.lastIndexOf(","));
									}
									errorMap.put(index-1, errorInfos);
								}
								// Rows with errors are still added, so the error view can list
								// every kept row with or without a message.
								importValuesMap.put("dependValues", dependValues);
								importValuesMap.put("segmentName", segmentName);
								importValuesMap.put("segmentValue", segmentValue);

								importValuesList.add(importValuesMap);
								index++;
							}
						}

						// The import is all-or-nothing: a single row error means nothing is sent
						// to the service.
						if(errorMap.size()==0) {
							//最终导入的新增的码值数据列表
							List<SysCodingRuleSegmentValues> addList = new ArrayList<SysCodingRuleSegmentValues>();
							// New dependency values are collapsed on (dependValues, value, segment
							// index), keeping the first name seen. Ten rows sharing one new parent
							// value therefore give one record.
							for(int i=0;i<importDependValuesList.size();i++) {
								String dependValues = importDependValuesList.get(i).get("dependValues");
								String segmentName = importDependValuesList.get(i).get("segmentName");
								String segmentValue = importDependValuesList.get(i).get("segmentValue");
								BigDecimal fieldSegmentIndex = new BigDecimal(importDependValuesList.get(i).get("segmentIndex"));
								SysCodingRuleSegmentValues bean = new SysCodingRuleSegmentValues();
								bean.setBaseId(baseId);
								bean.setSegmentIndex(fieldSegmentIndex);
								bean.setSegmentName(segmentName);
								bean.setSegmentValue(segmentValue);
								bean.setDependValues(dependValues);
								boolean isExists = false;
								for(int j=0;j<addList.size();j++) {
									SysCodingRuleSegmentValues existsBean = addList.get(j);
									String existsDependValues = existsBean.getDependValues();
									String existsSegmentValue = existsBean.getSegmentValue();
									BigDecimal existsSegmentIndex = existsBean.getSegmentIndex();
									if(existsDependValues.equals(dependValues) && existsSegmentValue.equals(segmentValue)
											&& existsSegmentIndex.compareTo(fieldSegmentIndex)==0) {
										isExists = true;
										break;
									}
								}
								if(!isExists) {
									addList.add(bean);
								}
							}
							// Target rows are added after the dependency records, so the batch
							// lists parent values before the values that reference them.
							for(int i=0;i<importValuesList.size();i++) {
								String dependValues = importValuesList.get(i).get("dependValues");
								String segmentName = importValuesList.get(i).get("segmentName");
								String segmentValue = importValuesList.get(i).get("segmentValue");
								SysCodingRuleSegmentValues bean = new SysCodingRuleSegmentValues();
								bean.setBaseId(baseId);
								bean.setSegmentIndex(segmentIndex);
								bean.setSegmentName(segmentName);
								bean.setSegmentValue(segmentValue);
								bean.setDependValues(dependValues);
								addList.add(bean);
							}
							// The result flag is the boolean the service returns; a failed call
							// counts as failure.
							boolean isSuccess = addSegmentValuesBatch(addList);
							rmap.put("flag", isSuccess ? PlatformConstant.OpResult.success : PlatformConstant.OpResult.failure);
						}else {
							// The target column map is appended last, and getImportErrorInfoData
							// relies on that to tell the target columns from the dependency
							// columns.
							excelDependFieldList.add(excelCurrentFieldMap);
							request.getSession().setAttribute(sessionImportValuesList, importValuesList);
							request.getSession().setAttribute(sessionImportErrorInfo, errorMap);
							request.getSession().setAttribute(sessionImportFieldNumber, excelDependFieldList);

							rmap.put("flag", PlatformConstant.OpResult.failure);
							rmap.put("errorType", "isDataError");
						}
					}else{
						rmap.put("flag", PlatformConstant.OpResult.failure);
						rmap.put("errorType", "isFileError");
					}
				}
			}else {
				rmap.put("flag", PlatformConstant.OpResult.failure);
				rmap.put("errorType", "isPublished");
			}
		} catch (Exception e) {
			e.printStackTrace();
			rmap.put("flag", PlatformConstant.OpResult.failure);
		}

		// The reply is written straight to the response as JSON, and returning null means no view
		// is rendered.
		String data = JsonHelper.getInstance().writeValueAsString(rmap);
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.write(data);
		out.close();

		return null;
	}

	//判断编码单元是否为编辑状态
	private boolean isEditing(String baseId){
		boolean isEditing = false;
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/isEditing" + "/v1";
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(url, baseId, new GenericType<ResponseMsg<Boolean>>() {
		});
		if (responseMsg.getRetCode().equals("200")){
			isEditing = (boolean)responseMsg.getResponseBody();
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
		}
		return isEditing;
	}
	
	//查询当前编码单元下的所有码段
	private List<SysCodingRuleSegment> findRuleSegment(String baseId){
		List<SysCodingRuleSegment> segmentList = null;

		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/findRuleSegment" + "/v1";
		ResponseMsg<List<SysCodingRuleSegment>> responseMsg = RestClient.doPost(url, baseId, new GenericType<ResponseMsg<List<SysCodingRuleSegment>>>() {
		});
		if (responseMsg.getRetCode().equals("200")){
			segmentList = responseMsg.getResponseBody();
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			segmentList = new ArrayList<SysCodingRuleSegment>();
		}
		return segmentList;
	}

	//查询当前编码单元下的所有码段的码值记录
	private List<SysCodingRuleSegmentValues> findRuleSegmentValues(String baseId){
		List<SysCodingRuleSegmentValues> segmentValuesList = null;

		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/findRuleSegmentValues" + "/v1";
		ResponseMsg<List<SysCodingRuleSegmentValues>> responseMsg = RestClient.doPost(url, baseId, new GenericType<ResponseMsg<List<SysCodingRuleSegmentValues>>>() {
		});
		if (responseMsg.getRetCode().equals("200")){
			segmentValuesList = responseMsg.getResponseBody();
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			segmentValuesList = new ArrayList<SysCodingRuleSegmentValues>();
		}
		return segmentValuesList;
	}

	//批量添加码段码值
	private boolean addSegmentValuesBatch(List<SysCodingRuleSegmentValues> addList){
		boolean isSuccess = false;

		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/addSegmentValuesBatch" + "/v1";
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(url, addList, new GenericType<ResponseMsg<Boolean>>() {
		});
		if (responseMsg.getRetCode().equals("200")){
			isSuccess = (boolean)responseMsg.getResponseBody();
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
		}
		return isSuccess;
	}

	//获取excel中依赖数据所在列的信息
	private List<HashMap<String, Object>> getExcelDependsInfo(Row firstRow, BigDecimal currentCegmentIndex){
		List<HashMap<String, Object>> returnList = new ArrayList<HashMap<String,Object>>();
		HashMap<BigDecimal, HashMap<String, Object>> tempMap = new HashMap<BigDecimal, HashMap<String,Object>>();
		int cellIndex = 0;
		while(true) {
			if(firstRow.getCell(cellIndex)!=null) {
				String value = firstRow.getCell(cellIndex).getStringCellValue();
				if(value.startsWith("码段") && (value.indexOf("_码名称")>2 || value.indexOf("_码值")>2)) {
					String index = value.substring(2, value.indexOf("_"));
					BigDecimal segmentIndex = new BigDecimal(index);
					// Only segments numbered below the current one can be dependencies, so the
					// other labelled columns are ignored.
					if(segmentIndex.compareTo(currentCegmentIndex)==-1) {
						HashMap<String, Object> excelFieldMap = null;
						if(tempMap.containsKey(segmentIndex)) {
							excelFieldMap = tempMap.get(segmentIndex);
						}else {
							excelFieldMap = new HashMap<String, Object>();
						}

						if(value.indexOf("_码名称")>2) {
							excelFieldMap.put("nameIndex", cellIndex);
						}else {
							excelFieldMap.put("valueIndex", cellIndex);
						}

						tempMap.put(segmentIndex, excelFieldMap);
					}
				}
				cellIndex++;
			}else {
				break;
			}
		}

		// Second scan: emits one map per segment, in the order of its value column, with
		// fieldSegmentIndex added. A segment with only a name column therefore yields no entry.
		cellIndex = 0;
		while(true) {
			if(firstRow.getCell(cellIndex)!=null) {
				String value = firstRow.getCell(cellIndex).getStringCellValue();
				if(value.startsWith("码段") && value.indexOf("_码值")>2) {
					String index = value.substring(2, value.indexOf("_"));
					BigDecimal segmentIndex = new BigDecimal(index);
					if(segmentIndex.compareTo(currentCegmentIndex)==-1 && tempMap.containsKey(segmentIndex)) {
						HashMap<String, Object> excelFieldMap = tempMap.get(segmentIndex);
						excelFieldMap.put("fieldSegmentIndex", segmentIndex);
						returnList.add(excelFieldMap);
					}
				}
				cellIndex++;
			}else {
				break;
			}
		}

		return returnList;
	}

	//获取excel中当前数据所在列的信息
	private HashMap<String, Object> getExcelCurrentInfo(Row firstRow){
		HashMap<String, Object> excelCurrentFieldMap = new HashMap<String, Object>();
		int cellIndex = 0;
		while(true) {
			if(firstRow.getCell(cellIndex)!=null) {
				String value = firstRow.getCell(cellIndex).getStringCellValue();
				if("码名称".equals(value)) {
					excelCurrentFieldMap.put("nameIndex", cellIndex);
				}
				if("码值".equals(value)) {
					excelCurrentFieldMap.put("valueIndex", cellIndex);
				}
				cellIndex++;
			}else {
				break;
			}
		}
		return excelCurrentFieldMap;
	}

	//判断当前上传的excel中的数据列是否正确
	private boolean excelFieldIsRight(String segmentRelation, HashMap<String, Object> excelCurrentFieldMap, List<HashMap<String, Object>> excelDependFieldList) {
		boolean isRightField = true;
		//判断当前码段数据所在列是否存在
		if(excelCurrentFieldMap.size()<2) {
			isRightField = false;
		}
		//判断依赖码段数据所在列是否存在
		if(segmentRelation!=null && !"".equals(segmentRelation)) {
			HashMap<String, String> relationMap = new HashMap<String, String>();
			for(int i=0;i<excelDependFieldList.size();i++) {
				HashMap<String, Object> excelFieldMap = excelDependFieldList.get(i);
				BigDecimal fieldSegmentIndex = (BigDecimal)excelFieldMap.get("fieldSegmentIndex");
				relationMap.put(fieldSegmentIndex.toString(), "1");
			}
			String[] relationArry = segmentRelation.split("@@");
			for(int i=0;i<relationArry.length;i++) {
				String relation = relationArry[i];
				if(!relationMap.containsKey(relation)) {
					isRightField = false;
					break;
				}
			}
		}
		return isRightField;
	}

	//获取已存在的码名称
	private HashMap<String,String>getExistsSegmentNames(List<SysCodingRuleSegmentValues> existsValuesList, String segmentRelation, BigDecimal segmentIndex){
		HashMap<String, String> existsNamesMap = new HashMap<String, String>();
		for(int i=0;i<existsValuesList.size();i++) {
			BigDecimal _segmentIndex = existsValuesList.get(i).getSegmentIndex();
			String dependValues = existsValuesList.get(i).getDependValues();
			String segmentName = existsValuesList.get(i).getSegmentName();
			if(segmentIndex.compareTo(_segmentIndex)==0) {
				if(segmentRelation!=null && !"".equals(segmentRelation)) {
					existsNamesMap.put(dependValues+"@@"+segmentName, "1");
				}else{
					existsNamesMap.put(segmentName, "1");
				}
			}
		}
		return existsNamesMap;
	}

	//获取已存在的码值
	private HashMap<String,String>getExistsSegmentValues(List<SysCodingRuleSegmentValues> existsValuesList, String segmentRelation, BigDecimal segmentIndex){
		HashMap<String, String> existsValuesMap = new HashMap<String, String>();
		for(int i=0;i<existsValuesList.size();i++) {
			BigDecimal _segmentIndex = existsValuesList.get(i).getSegmentIndex();
			String dependValues = existsValuesList.get(i).getDependValues();
			String segmentValue = existsValuesList.get(i).getSegmentValue();
			if(segmentIndex.compareTo(_segmentIndex)==0) {
				if(segmentRelation!=null && !"".equals(segmentRelation)) {
					existsValuesMap.put(dependValues+"@@"+segmentValue, "1");
				}else{
					existsValuesMap.put(segmentValue, "1");
				}
			}
		}
		return existsValuesMap;
	}

	//获取依赖码段依赖值组成的字符串（格式：a@@b）
	private String getDependValues(HashMap<String, String> dependFieldMap, String segmentRelation) {
		String dependValues = "";
		if(segmentRelation!=null && !"".equals(segmentRelation)) {
			String[] relationArray = segmentRelation.split("@@");
			for(int k=0;k<relationArray.length;k++) {
				String relation = relationArray[k];
				if(dependFieldMap.containsKey(relation)) {
					String value = dependFieldMap.get(relation);
					if("".equals(dependValues)) {
						dependValues += value;
					}else {
						dependValues += "@@"+value;
					}
				}
			}
		}
		return dependValues;
	}

	//依赖码段码值未获取到时，判断是否在导入过程中新增
	private void doLoadDependValue(List<SysCodingRuleSegment> segmentList, List<SysCodingRuleSegmentValues> existsValuesList,
			HashMap<String, String> importValuesMap, String baseId, String importType,
			HashMap<String, String> dependFieldMap, StringBuffer errorInfo, List<HashMap<String, String>> importDependValuesList, HashMap<String, Object> excelFieldMap) {
		BigDecimal fieldSegmentIndex = (BigDecimal)excelFieldMap.get("fieldSegmentIndex");

		//获取码段定义时的相关信息
		BigDecimal segmentLength = null;
		String segmentRelation = "";
		for(int i=0;i<segmentList.size();i++) {
			BigDecimal _segmentIndex = segmentList.get(i).getSegmentIndex();
			if(fieldSegmentIndex.compareTo(_segmentIndex)==0) {
				segmentLength = segmentList.get(i).getSegmentLength();
				segmentRelation = segmentList.get(i).getSegmentRelation();
			}
		}

		HashMap<String, String> existsNamesMap = getExistsSegmentNames(existsValuesList, segmentRelation, fieldSegmentIndex);
		HashMap<String, String> existsValuesMap = getExistsSegmentValues(existsValuesList, segmentRelation, fieldSegmentIndex);
		String dependValues = getDependValues(dependFieldMap, segmentRelation);

		boolean dependValuesError = false;
		// Flags the case where any segment this dependency relies on has no value column in the
		// row. In incremental mode the dependency value then cannot be created.
		if(segmentRelation!=null && !"".equals(segmentRelation)) {
			String[] relationArray = segmentRelation.split("@@");
			for(int i=0;i<relationArray.length;i++) {
				String relation = relationArray[i];
				if(!dependFieldMap.containsKey(relation)) {
					dependValuesError = true;
				}
			}
		}

		//获取码段名称值
		String segmentName = importValuesMap.get("segmentName"+fieldSegmentIndex);
		//获取码段码值
		String segmentValue = importValuesMap.get("segmentValue"+fieldSegmentIndex);

		// The map always holds this key from the first pass, so an empty string here means the
		// cell was missing or blank.
		if(!"".equals(segmentValue)) {
			if(segmentLength!=null && segmentValue.length()!=segmentLength.intValue()) {
				errorInfo.append("码段"+fieldSegmentIndex.toString()+"长度错误,");
			}else {
				String key = segmentValue;
				if(segmentRelation!=null && !"".equals(segmentRelation)) {
					key = dependValues+"@@"+segmentValue;
				}
				// A value that already exists under the same parent values is accepted with no
				// further checks and no new record.
				if(!existsValuesMap.containsKey(key)) {
					if("".equals(segmentName)) {
						errorInfo.append("码段"+fieldSegmentIndex.toString()+"码名称为空值,");
					}
					if("1".equals(importType)) {
						//增量导入时判断码名称
						if(!dependValuesError) {
							//若依赖码值存在时再进行码名称重复性判断
							String nameKkey = segmentName;
							if(segmentRelation!=null && !"".equals(segmentRelation)) {
								nameKkey = dependValues+"@@"+segmentName;
							}
							// A name already used under the same parent values is an error.
							// Otherwise the new value is cached in existsValuesList so later rows
							// treat it as existing.
							if(existsNamesMap.containsKey(nameKkey)) {
								errorInfo.append("码段"+fieldSegmentIndex.toString()+"码名称重复,");
							}else {
								//缓存当前导入的码值
								SysCodingRuleSegmentValues bean = new SysCodingRuleSegmentValues();
								bean.setBaseId(baseId);
								bean.setSegmentIndex(fieldSegmentIndex);
								bean.setDependValues(dependValues);
								bean.setSegmentName(segmentName);
								bean.setSegmentValue(segmentValue);
								existsValuesList.add(bean);
							}

							// Queued even when the name was a duplicate, but the batch is only
							// sent when errorInfo stays empty for all rows.
							HashMap<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("segmentIndex", fieldSegmentIndex.toString());
							dataMap.put("dependValues", dependValues);
							dataMap.put("segmentName", segmentName);
							dataMap.put("segmentValue", segmentValue);
							importDependValuesList.add(dataMap);
						}else {
							errorInfo.append("码段"+fieldSegmentIndex.toString()+"依赖值缺失,");
						}
					}else if("2".equals(importType)) {
						errorInfo.append("码段"+fieldSegmentIndex.toString()+"码值不存在,");
					}
				}
			}
		}else {
			errorInfo.append("码段"+fieldSegmentIndex.toString()+"码值为空,");
		}
	}

	//错误信息在web端展示
	@RequestMapping("/getImportErrorInfoData")
	public ModelAndView getImportErrorInfoData(HttpServletRequest request, HttpServletResponse response) throws Exception{
		List<HashMap<String, String>> importValuesList = (List)request.getSession().getAttribute(sessionImportValuesList);
		HashMap<Integer, String> errorMap = (HashMap<Integer, String>)request.getSession().getAttribute(sessionImportErrorInfo);
		List<HashMap<String, Object>> dependFieldList = (List)request.getSession().getAttribute(sessionImportFieldNumber);
		List<String> columnTitleList = new ArrayList<String>();
		List<String> columnFieldList = new ArrayList<String>();
		List<Map<String, String>> rows = new ArrayList<Map<String,String>>();
		if(importValuesList!=null) {
			for(int i=0;i<dependFieldList.size();i++) {
				HashMap<String, Object> fieldInfoMap = dependFieldList.get(i);
				BigDecimal fieldSegmentIndex = (BigDecimal) fieldInfoMap.get("fieldSegmentIndex");
				// Every entry except the last is a dependency segment; the last is the target
				// segment, whose map has no fieldSegmentIndex and uses the plain field keys.
				if(i<dependFieldList.size()-1) {
					columnTitleList.add("码段"+fieldSegmentIndex+"_码名称");
					columnFieldList.add("segmentName"+fieldSegmentIndex);
					columnTitleList.add("码段"+fieldSegmentIndex.toString()+"_码值");
					columnFieldList.add("segmentValue"+fieldSegmentIndex);
				}else {
					columnTitleList.add("码名称");
					columnFieldList.add("segmentName");
					columnTitleList.add("码值");
					columnFieldList.add("segmentValue");
				}
			}

			for(int i=0;i<importValuesList.size();i++) {
				HashMap<String, String> valuesMap = importValuesList.get(i);
				if(errorMap.containsKey(i)) {
					valuesMap.put("errorInfo", errorMap.get(i));
				}else {
					valuesMap.put("errorInfo", "");
				}
				rows.add(valuesMap);
			}
		}

		ModelAndView mav = new ModelAndView();
		mav.addObject("rows", rows);
		mav.addObject("columnTitleList", columnTitleList);
		mav.addObject("columnFieldList", columnFieldList);
		return mav;
	}

	//下载码值数据excel
	@RequestMapping("/exportSegmentValueData")
	public void exportSegmentValueData(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String baseId = request.getParameter("baseId");
		String segmentIndexStr = request.getParameter("segmentIndex");
		BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);

		try {
			SysCodingRuleSegment segment = null;
			List<SysCodingRuleSegmentValues> segmentValuesList = findRuleSegmentValues(baseId);

			Muti2Bean<String, BigDecimal> mb = new Muti2Bean<>();
			mb.setDto1(baseId);
			mb.setDto2(segmentIndex);

			// The segment definition is fetched as a pair of baseId and index. A failed call
			// throws an Exception that is not an IOException, so it escapes the catch below.
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getRuleSegment" + "/v1";
			ResponseMsg<SysCodingRuleSegment> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<SysCodingRuleSegment>>() {
			});
			if (responseMsg.getRetCode().equals("200")){
				segment = responseMsg.getResponseBody();
			}else{
				log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
				throw new Exception(responseMsg.getErrorDesc());
			}

			String segmentRelation = segment.getSegmentRelation();

			List<String> columnTitleList = new ArrayList<String>();
			List<String> columnFieldList = new ArrayList<String>();

			// For relation "1@@2" the columns are the name and value of segment 1, then the name
			// and value of segment 2, with field keys such as "dependSegment1_name".
			if(segmentRelation!=null && !"".equals(segmentRelation)) {
				String[] relations = segmentRelation.split("@@");
				for(int i=0;i<relations.length;i++) {
					columnTitleList.add("码段"+relations[i]+"_码名称");
					columnFieldList.add("dependSegment"+relations[i]+"_name");
					columnTitleList.add("码段"+relations[i]+"_码值");
					columnFieldList.add("dependSegment"+relations[i]+"_value");
				}
			}

			List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();

			//找出当前码段之前各码段的码值记录
			Map<String, SysCodingRuleSegmentValues> dependMap = new HashMap<String, SysCodingRuleSegmentValues>();
			for(int i=0;i<segmentValuesList.size();i++) {
				SysCodingRuleSegmentValues bean = segmentValuesList.get(i);
				BigDecimal segmentIndex2 = bean.getSegmentIndex();
				String segmentValue = bean.getSegmentValue();

				if(segmentIndex2.compareTo(segmentIndex)==-1) {
					dependMap.put(segmentIndex2+"_"+segmentValue, bean);
				}
			}

			for(int i=0;i<segmentValuesList.size();i++) {
				SysCodingRuleSegmentValues bean = segmentValuesList.get(i);
				BigDecimal segmentIndex2 = bean.getSegmentIndex();
				String segmentName = bean.getSegmentName();
				String segmentValue = bean.getSegmentValue();
				String dependValues = bean.getDependValues();

				if(segmentIndex2.compareTo(segmentIndex)==0) {
					Map<String, Object> map = new HashMap<String, Object>();
					if(dependValues!=null && !"".equals(dependValues)) {
						// Position j pairs the j-th relation with the j-th part of dependValues.
						// "A@@B" with relation "1@@2" looks up "1_A" and "2_B" and fills fields 2j
						// and 2j+1.
						String[] relations = segmentRelation.split("@@");
						String[] dependValueArray = dependValues.split("@@");
						for(int j=0;j<dependValueArray.length;j++) {
							String dependValue = dependValueArray[j];
							String dependName = "";
							SysCodingRuleSegmentValues dependBean = dependMap.get(relations[j]+"_"+dependValue);
							if(dependBean!=null) {
								dependName = dependBean.getSegmentName();
							}
							map.put(columnFieldList.get(2*j), dependName);
							map.put(columnFieldList.get(2*j+1), dependValue);
						}
					}

					map.put("segmentName", segmentName);
					map.put("segmentValue", segmentValue);
					rows.add(map);
				}
			}

			// Only the base name is URL-encoded; ".xls" is added outside the encoding.
			String fileName = "码段"+segmentIndexStr+"数据";
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, "UTF-8") + ".xls\"");

			// 创建一个表格
			HSSFWorkbook workbook=new HSSFWorkbook();
			// 创建一个新sheet
			HSSFSheet sheet=workbook.createSheet();
			// 设置列宽
			sheet.setDefaultColumnWidth(20);

			// The dependency columns come first, and the two fixed labels sit after them, which is
			// the layout the importer's header scan accepts.
			int dependLength = columnTitleList.size();

			// 设置标题行
			HSSFRow titleRow =sheet.createRow(0);
			for(int i=0;i<dependLength;i++) {
				HSSFCell titleCell = titleRow.createCell(i);
				titleCell.setCellValue(columnTitleList.get(i));
			}
			HSSFCell titleCell0 = titleRow.createCell(dependLength);
			titleCell0.setCellValue("码名称");
			HSSFCell titleCell1 = titleRow.createCell(dependLength+1);
			titleCell1.setCellValue("码值");

			// 设置内容行
			for(int i=0;i<rows.size();i++){
				Map<String, Object> map = rows.get(i);
				String segmentName = map.get("segmentName").toString();
				String segmentValue = map.get("segmentValue").toString();
				HSSFRow row = sheet.createRow(i + 1);

				// Each row writes its cells in the same order as columnFieldList, so cell j
				// matches title j.
				for(int j=0;j<dependLength;j++) {
					String dependValue = map.get(columnFieldList.get(j)).toString();
					HSSFCell valueCell = row.createCell(j);
					valueCell.setCellValue(dependValue);
				}
				HSSFCell valueCell0 = row.createCell(dependLength);
				valueCell0.setCellValue(segmentName);
				HSSFCell valueCell1 = row.createCell(dependLength+1);
				valueCell1.setCellValue(segmentValue);
			}

			OutputStream out=response.getOutputStream();
			workbook.write(out);
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//下载码值导入模板
	@RequestMapping("/downloadTemplate")
	public void downloadTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String baseId = request.getParameter("baseId");
		String segmentIndexStr = request.getParameter("segmentIndex");
		BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);

		try {
			List<SysCodingRuleSegment> segmentList = findRuleSegment(baseId);
			HashMap<BigDecimal, String> columnMap = new HashMap<BigDecimal, String>();
			setDependColumn(segmentList, segmentIndex, columnMap);

			List<String> columnTitleList = new ArrayList<String>();
			// Only whole-number indexes from 1 to segmentIndex-1 are tested, in ascending order.
			// With target 4 depending on 2, and 2 depending on 1, the columns for segments 1 and 2
			// are listed.
			for(int i=1;i<segmentIndex.intValue();i++) {
				BigDecimal key = new BigDecimal(i);
				if(columnMap.containsKey(key)) {
					columnTitleList.add("码段"+i+"_码名称");
					columnTitleList.add("码段"+i+"_码值");
				}
			}

			String fileName = "码段"+segmentIndexStr+"模版";
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, "UTF-8") + ".xls\"");

			// 创建一个表格
			HSSFWorkbook workbook=new HSSFWorkbook();
			// 创建一个新sheet
			HSSFSheet sheet=workbook.createSheet();
			// 设置列宽
			sheet.setDefaultColumnWidth(20);

			int dependLength = columnTitleList.size();

			// 设置标题行
			HSSFRow titleRow =sheet.createRow(0);
			for(int i=0;i<dependLength;i++) {
				HSSFCell titleCell = titleRow.createCell(i);
				titleCell.setCellValue(columnTitleList.get(i));
			}
			HSSFCell titleCell0 = titleRow.createCell(dependLength);
			titleCell0.setCellValue("码名称");
			HSSFCell titleCell1 = titleRow.createCell(dependLength+1);
			titleCell1.setCellValue("码值");

			OutputStream out=response.getOutputStream();
			workbook.write(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//递归收集当前码段直接及间接依赖的码段
	private void setDependColumn(List<SysCodingRuleSegment> segmentList, BigDecimal segmentIndex,HashMap<BigDecimal, String> columnMap) {
		for(int i=0;i<segmentList.size();i++) {
			SysCodingRuleSegment segment = segmentList.get(i);
			if(segmentIndex.compareTo(segment.getSegmentIndex())==0) {
				String segmentRelation = segment.getSegmentRelation();
				if(segmentRelation!=null && !"".equals(segmentRelation)) {
					String[] relations = segmentRelation.split("@@");
					for(int j=0;j<relations.length;j++) {
						BigDecimal dependSegmentIndex = new BigDecimal(relations[j]);
						if(!columnMap.containsKey(dependSegmentIndex)) {
							columnMap.put(dependSegmentIndex, "1");
						}

						// Relations to an equal or higher index are recorded but not followed.
						if(dependSegmentIndex.compareTo(segmentIndex)==-1) {
							setDependColumn(segmentList, dependSegmentIndex, columnMap);
						}
					}
				}
			}
		}
	}
}
