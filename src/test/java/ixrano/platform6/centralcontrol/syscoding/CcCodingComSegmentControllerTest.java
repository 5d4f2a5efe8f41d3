/*
 * Tests the common-segment controller under /cc/sysCodingComSegment. It covers segments, which
 * have a name and a length, and the values stored under each segment. The add helper posts JSON,
 * requires flag "success" and returns the new id, so that later steps can edit, open and delete
 * the same record. Refusals come back as flag "failure" with a msg code such as isUsed,
 * isLengthError or isExistsSegmentName.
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

import com.jayway.jsonpath.JsonPath;

public class CcCodingComSegmentControllerTest extends ConsoleTestBase {
    /**
     * Every path is built on this prefix; the trailing slash lets endpoint names be appended
     * directly.
     */
    private static final String URL = "/cc/sysCodingComSegment/";

    /**
     * path picks the endpoint and param names the form field that carries the JSON; appId is
     * always 1. JsonPath reads "$.id" from the raw body only after the flag check has passed.
     */
    private String add(String path, String param, String json) throws Exception {
        return JsonPath.read(mvc.perform(post(URL + path).param("appId", "1").param(param, json).session(session))
                .andExpect(jsonPath("$.flag").value("success")).andReturn().getResponse().getContentAsString(), "$.id");
    }

    @Test
    public void listsPlainAndPaged() throws Exception {
        // isDisplaySelect puts a "--请选择--" entry ahead of the two segments. Entry 1, named 部门代码,
        // has length 2.
        mvc.perform(get(URL + "getComSegmentData").param("appId", "1").param("isDisplaySelect", "true").session(session))
                .andExpect(jsonPath("$[*].name", contains("--请选择--", "部门代码", "地区代码")))
                .andExpect(jsonPath("$[1].length").value(2));
        // Page 2 with one row per page returns the second segment, while total still counts both.
        mvc.perform(get(URL + "getComSegmentListData").param("appId", "1").param("page", "2").param("rows", "1").session(session))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].segmentName", contains("地区代码")));
        // With no appId, searchName alone matches one segment by a name fragment.
        mvc.perform(get(URL + "getComSegmentListData").param("searchName", "部门").session(session))
                .andExpect(jsonPath("$.total").value(1));
    }

    @Test
    public void addsEditsAndDeletesComSegment() throws Exception {
        // The segment is created with length 2, then updated to a new name and length 3. The
        // update JSON must carry the id returned by add.
        String id = add("addComSegment", "comSegment", "{\"segmentName\":\"产品线\",\"segmentLength\":2}");
        mvc.perform(post(URL + "updateComSegment").session(session)
                .param("comSegment", "{\"id\":\"" + id + "\",\"segmentName\":\"产品线代码\",\"segmentLength\":3}"))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(URL + "toUpdateComSegmentJsp").param("id", id).session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingcomsegment/sysCodingComSegmentUpdate"))
                .andExpect(model().attribute("comSegment", hasProperty("segmentName", is("产品线代码"))));
        mvc.perform(post(URL + "deleteComSegment").param("ids", id).session(session)).andExpect(jsonPath("$.flag").value("success"));
        // After deletion, a search on the name fragment finds nothing.
        mvc.perform(get(URL + "getComSegmentListData").param("searchName", "产品线").session(session))
                .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void deleteRefusedWhileRuleUsesIt() throws Exception {
        // CM_DEPT is refused with "isUsed", and its two values stay listed afterwards.
        mvc.perform(post(URL + "deleteComSegment").param("ids", "CM_DEPT").session(session))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("isUsed"));
        mvc.perform(get(URL + "getComSegmentValuesListData").param("segmentId", "CM_DEPT").session(session))
                .andExpect(jsonPath("$.rows", hasSize(2)));
    }

    @Test
    public void addsEditsAndDeletesValues() throws Exception {
        // Adds a value to CM_AREA. After it is renamed, the list shows it after the existing value
        // 北京.
        String id = add("addSegmentValue", "dataValue", "{\"segmentId\":\"CM_AREA\",\"segmentName\":\"上海\",\"segmentValue\":\"310\"}");
        mvc.perform(post(URL + "updateSegmentValue").session(session).param("dataValue",
                "{\"id\":\"" + id + "\",\"segmentId\":\"CM_AREA\",\"segmentName\":\"上海市\",\"segmentValue\":\"310\"}"))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(URL + "getComSegmentValuesListData").param("segmentId", "CM_AREA").session(session))
                .andExpect(jsonPath("$.rows[*].segmentName", contains("北京", "上海市")));
        mvc.perform(post(URL + "deleteSegmentValue").param("ids", id).session(session)).andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(URL + "getComSegmentValuesListData").param("segmentId", "CM_AREA").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void valuePagesOpen() throws Exception {
        mvc.perform(get(URL + "toAddComSegmentValueJsp").param("segmentId", "CM_DEPT").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingcomsegment/sysCodingComSegmentValuesAdd"))
                .andExpect(model().attribute("segment", hasProperty("segmentName", is("部门代码"))));
        // The update page needs both the value id and the id of its segment.
        mvc.perform(get(URL + "toUpdateComSegmentValueJsp").param("id", "CV_2").param("segmentId", "CM_DEPT").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingcomsegment/sysCodingComSegmentValuesUpdate"))
                .andExpect(model().attribute("segmentValues", hasProperty("segmentValue", is("CG"))));
    }

    @Test
    public void valueOfWrongLengthOrTakenRefused() throws Exception {
        // CM_DEPT is the segment of length 2, so the three-character "RSB" is refused with
        // isLengthError.
        mvc.perform(post(URL + "addSegmentValue").session(session)
                .param("dataValue", "{\"segmentId\":\"CM_DEPT\",\"segmentName\":\"人事部\",\"segmentValue\":\"RSB\"}"))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("isLengthError"));
        // A value of the right length passes the length check and is then refused with
        // isExistsSegmentName.
        mvc.perform(post(URL + "addSegmentValue").session(session)
                .param("dataValue", "{\"segmentId\":\"CM_DEPT\",\"segmentName\":\"财务部\",\"segmentValue\":\"RS\"}"))
                .andExpect(jsonPath("$.msg").value("isExistsSegmentName"));
    }
}
