/*
 * Tests the coding-rule controller under /cc/sysCodingRule: rules made of indexed segments, their
 * segment values, copying, and publishing. call posts to any endpoint with name/value pairs and
 * returns the raw body. newRule creates a rule with the two SEGMENTS and returns its id, and value
 * builds the JSON of one segment value. Tests that create a rule use the code SB_CODE and check
 * results through the list and table endpoints. After publishRule, adding values and deleting the
 * rule are refused with isPublished until cancelRule sets codingStatus back to "0".
 */
package ixrano.platform6.centralcontrol.syscoding;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

public class CcCodingRuleControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysCodingRule/";
    /**
     * Both segments have segmentType "4": segment 1 has length 2, and segment 2 has length 3 with
     * segmentRelation "1".
     */
    private static final String SEGMENTS = "[{\"segmentIndex\":1,\"segmentName\":\"大类\",\"segmentType\":\"4\",\"segmentLength\":2},"
            + "{\"segmentIndex\":2,\"segmentName\":\"小类\",\"segmentType\":\"4\",\"segmentLength\":3,\"segmentRelation\":\"1\"}]";

    /**
     * params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException on
     * the last name. The status is not checked here; callers read the body or check state
     * afterwards.
     */
    private String call(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder req = post(URL + path).session(session);
        for (int i = 0; i < params.length; i += 2) {
            req.param(params[i], params[i + 1]);
        }
        return mvc.perform(req).andReturn().getResponse().getContentAsString();
    }

    private String newRule(String code) throws Exception {
        // The rule is created under appId 1, and its id comes back as "$.id".
        return JsonPath.read(call("addRule", "appId", "1", "ruleSegments", SEGMENTS,
                "ruleBase", "{\"codingCode\":\"" + code + "\",\"codingName\":\"设备编码\"}"), "$.id");
    }

    /**
     * The JSON is built by plain concatenation with no escaping, so names and values must not
     * contain quotes. The values for segment 1 here pass an empty dependValues.
     */
    private String value(String baseId, int index, String name, String value, String depends) {
        return "{\"baseId\":\"" + baseId + "\",\"segmentIndex\":" + index + ",\"segmentName\":\"" + name
                + "\",\"segmentValue\":\"" + value + "\",\"dependValues\":\"" + depends + "\"}";
    }

    @Test
    public void rulePageOpens() throws Exception {
        mvc.perform(get(URL + "sysCodingRuleinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingrule/sysCodingRuleManager"));
    }

    @Test
    public void rulesListedByPage() throws Exception {
        // With one rule per page, page 2 of app 1's two rules holds HT_CODE. searchStatus "1"
        // keeps only WZ_CODE.
        mvc.perform(get(URL + "getRuleListData").param("appId", "1").param("page", "2").param("rows", "1").session(session))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].codingCode").value("HT_CODE"));
        mvc.perform(get(URL + "getRuleListData").param("searchStatus", "1").session(session))
                .andExpect(jsonPath("$.rows[*].codingCode", contains("WZ_CODE")));
    }

    @Test
    public void addsEditsCopiesAndDeletesRule() throws Exception {
        String id = newRule("SB_CODE");
        // Adds one value to segment 1, so the copy below can be checked to carry values over.
        call("addSegmentValue", "dataValue", value(id, 1, "机床", "01", ""));
        // updateRule is sent the segments again along with the rule fields; the id in ruleBase
        // selects the rule.
        call("updateRule", "ruleSegments", SEGMENTS, "ruleBase", "{\"id\":\"" + id + "\",\"codingName\":\"设备分类编码\"}");
        // With isCopy true, the edit page shows the name with "_copy" appended and both segments.
        mvc.perform(get(URL + "toUpdateRuleJsp").param("id", id).param("isCopy", "true").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingrule/sysCodingRuleUpdate"))
                .andExpect(model().attribute("ruleBase", hasProperty("codingName", is("设备分类编码_copy"))))
                .andExpect(model().attribute("segmentList", hasSize(2)));
        // copyRule takes the source id inside ruleBase plus a new code and name, and returns the
        // copy's id. The copy already holds the source's segment-1 value.
        String copy = JsonPath.read(call("copyRule", "appId", "1", "ruleSegments", SEGMENTS,
                "ruleBase", "{\"id\":\"" + id + "\",\"codingCode\":\"SB_CODE_copy\",\"codingName\":\"设备分类编码_copy\"}"), "$.id");
        mvc.perform(get(URL + "getSegmentValuesTableData").param("baseId", copy).param("segmentIndex", "1").session(session))
                .andExpect(jsonPath("$.rows[*].segmentName", contains("机床")));
        // Both ids go in one comma-separated call, and a search on SB_CODE afterwards finds no
        // rule.
        call("deleteRule", "ids", id + "," + copy);
        mvc.perform(get(URL + "getRuleListData").param("searchCodingCode", "SB_CODE").session(session))
                .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void segmentValuePagesAndData() throws Exception {
        // CR_WZ has four segments, and segment 3 has segmentRelation "2".
        mvc.perform(get(URL + "toUpdateSegmentValuesJsp").param("id", "CR_WZ").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingrule/sysCodingUpdateSegmentValues"))
                .andExpect(model().attribute("segmentList", hasSize(4)));
        mvc.perform(get(URL + "toAddSegmentValueJsp").param("baseId", "CR_WZ").param("segmentIndex", "3").session(session))
                .andExpect(model().attribute("segment", hasProperty("segmentRelation", is("2"))));
        mvc.perform(get(URL + "toUpdateSegmentValueJsp").param("id", "SV_3").param("baseId", "CR_WZ").param("segmentIndex", "3")
                .session(session)).andExpect(model().attribute("segmentValues", hasProperty("segmentName", is("钢材"))));
        // Table data for segment 3 starts its columns with segment 2's name column, and each row
        // carries dependSegment2_name.
        mvc.perform(get(URL + "getSegmentValuesTableData").param("baseId", "CR_WZ").param("segmentIndex", "3")
                .param("searchNameOrValue", "材").session(session))
                .andExpect(jsonPath("$.columnTitleList[0]").value("码段2_码名称"))
                .andExpect(jsonPath("$.rows[*].dependSegment2_name", contains("金属材料", "金属材料")));
        // segmentValue2 picks the values that sit under segment 2's value "02".
        mvc.perform(get(URL + "getSegmentValuesData").param("baseId", "CR_WZ").param("segmentIndex", "3")
                .param("segmentValue2", "02").session(session)).andExpect(jsonPath("$[*].segmentName", contains("涂料")));
    }

    @Test
    public void addsEditsAndDeletesSegmentValue() throws Exception {
        String id = newRule("SB_CODE");
        String valueId = JsonPath.read(call("addSegmentValue", "dataValue", value(id, 1, "机床", "01", "")), "$.id");
        // The update JSON is the value JSON with the id inserted right after the opening brace.
        call("updateSegmentValue", "dataValue", value(id, 1, "数控机床", "01", "").replace("{", "{\"id\":\"" + valueId + "\","));
        mvc.perform(get(URL + "getSegmentValuesTableData").param("baseId", id).param("segmentIndex", "1").session(session))
                .andExpect(jsonPath("$.rows[*].segmentName", contains("数控机床")));
        // deleteSegmentValue also takes the rule's baseId.
        call("deleteSegmentValue", "ids", valueId, "baseId", id);
        mvc.perform(get(URL + "getSegmentValuesTableData").param("baseId", id).param("segmentIndex", "1").session(session))
                .andExpect(jsonPath("$.rows", hasSize(0)));
    }

    @Test
    public void wrongLengthAndDuplicateValueRefused() throws Exception {
        String id = newRule("SB_CODE");
        call("addSegmentValue", "dataValue", value(id, 1, "机床", "01", ""));
        // "1" is one character against segment 1's length of 2, so it gets isLengthError.
        mvc.perform(post(URL + "addSegmentValue").param("dataValue", value(id, 1, "泵", "1", "")).session(session))
                .andExpect(jsonPath("$.msg").value("isLengthError"));
        // "01" is already stored for segment 1, so it gets isExistsSegmentValue.
        mvc.perform(post(URL + "addSegmentValue").param("dataValue", value(id, 1, "泵", "01", "")).session(session))
                .andExpect(jsonPath("$.msg").value("isExistsSegmentValue"));
        // A second rule with the code SB_CODE is refused with isExistsCodingCode, even with no
        // segments.
        mvc.perform(post(URL + "addRule").param("appId", "1").param("ruleSegments", "[]").session(session)
                .param("ruleBase", "{\"codingCode\":\"SB_CODE\",\"codingName\":\"重复\"}"))
                .andExpect(jsonPath("$.msg").value("isExistsCodingCode"));
    }

    @Test
    public void publishesAndCancelsRule() throws Exception {
        String id = newRule("SB_CODE");
        // Once published, both adding a value and deleting the rule answer isPublished.
        call("publishRule", "ids", id);
        mvc.perform(post(URL + "addSegmentValue").param("dataValue", value(id, 1, "机床", "01", "")).session(session))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("isPublished"));
        mvc.perform(post(URL + "deleteRule").param("ids", id).session(session)).andExpect(jsonPath("$.msg").value("isPublished"));
        // cancelRule sets codingStatus back to "0", and adding the value then succeeds.
        call("cancelRule", "ids", id);
        mvc.perform(get(URL + "getRuleListData").param("searchCodingCode", "SB_CODE").session(session))
                .andExpect(jsonPath("$.rows[0].codingStatus").value("0"));
        mvc.perform(post(URL + "addSegmentValue").param("dataValue", value(id, 1, "机床", "01", "")).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
    }

    @Test
    public void statusTypeAndDateFormatLists() throws Exception {
        // Fixed lookup lists: two statuses, five segment types, and date formats beginning with
        // "yyyy".
        mvc.perform(get(URL + "getSegmentStatus").session(session)).andExpect(jsonPath("$[*].name", contains("编辑中", "已发布")));
        mvc.perform(get(URL + "getSegmentType").session(session)).andExpect(jsonPath("$", hasSize(5)));
        mvc.perform(get(URL + "getCountFormatDate").session(session)).andExpect(jsonPath("$[0].code").value("yyyy"));
    }
}
