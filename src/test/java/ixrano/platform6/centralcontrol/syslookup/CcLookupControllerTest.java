/*
 * Covers the lookup controller under /cc/syslookup: lookup types, their values, their per-language
 * names, and lookups by type code. Most requests go below U, which fixes application 1 and
 * language zh_CN in the path. types() pages the type list, and postJson() posts JSON bodies; both
 * use the shared session. Several tests find a generated id by a known field before editing or
 * deleting it, so each step in a test depends on the one before.
 */
package ixrano.platform6.centralcontrol.syslookup;

import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

public class CcLookupControllerTest extends ConsoleTestBase {
    /**
     * The type endpoints append a second application id after this prefix, and results change with
     * that second id: 1 gives the platform types and 2 the OA_ types.
     */
    private static final String U = "/cc/syslookup/1/zh_CN";

    /**
     * Fetches page 1 of lookup types, five per page, for the given application id. param is a JSON
     * object whose keys follow filter-OPERATOR-COLUMN, or empty for no filter.
     */
    private ResultActions types(String appid, String param) throws Exception {
        return mvc.perform(get(U + "/" + appid + "/allSysLookupType").param("pageNo", "1").param("pageSize", "5")
                .param("param", param).session(session));
    }

    /**
     * Posts body as application/json with the shared session, for endpoints that bind the request
     * body rather than form parameters.
     */
    private ResultActions postJson(String url, String body) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body).session(session));
    }

    @Test
    public void typesPageOpensWithValidFlags() throws Exception {
        mvc.perform(get("/cc/syslookup/syslookupinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syslookup/syslookupType"))
                .andExpect(request().attribute("validFlag", hasSize(2)));
    }

    @Test
    public void listsTypesByPageFilterAndApplication() throws Exception {
        // Application 1 has 13 types in total, but a page holds only 5 rows. The LIKE filter on
        // LOOKUP_TYPE with platform_s cuts the total to 3.
        types("1", "").andExpect(jsonPath("$.total").value(13)).andExpect(jsonPath("$.rows", hasSize(5)));
        types("1", "{\"filter-LIKE-LOOKUP_TYPE\":\"platform_s\"}").andExpect(jsonPath("$.total").value(3));
        types("2", "").andExpect(jsonPath("$.rows[0].lookupTypeName").value("公文类型"));
        types("-11", "{\"filter-LIKE-LOOKUP_TYPE\":\"OA_\"}").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void addsAndEditsTypes() throws Exception {
        // The add form for application 2 gets the prefix OA_. The literal null in the path stands
        // for "no existing id".
        mvc.perform(get(U + "/2/operation/Add/null").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/syslookup/AddSyslookupType"))
                .andExpect(request().attribute("prefix", "OA_"));
        // Saving with id null creates a type. Saving again with the stored id updates it, and the
        // Edit form then shows the new name through its syslookupType attribute.
        postJson(U + "/2/operation/saveSysLookupType/null", "{\"lookupType\":\"OA_URGENCY\",\"lookupTypeName\":\"紧急\"}")
                .andExpect(jsonPath("$.flag").value("success"));
        String id = (String) db.first("sysLookupType", "lookupType", "OA_URGENCY").get("id");
        postJson(U + "/2/operation/saveSysLookupType/" + id, "{\"lookupType\":\"OA_URGENCY\",\"lookupTypeName\":\"紧急程度\"}")
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(U + "/2/operation/Edit/" + id).session(session))
                .andExpect(request().attribute("syslookupType", hasProperty("lookupTypeName", is("紧急程度"))));
    }

    @Test
    public void deletesTypesWithTheirValues() throws Exception {
        // Deleting type lt14 empties application 2's type list and leaves no values pointing at
        // lt14, so a type's values are deleted with it.
        postJson("/cc/syslookup/operation/lookuptype/delete", "[\"lt14\"]").andExpect(jsonPath("$.flag").value("success"));
        types("2", "").andExpect(jsonPath("$.total").value(0));
        assertEquals(0, db.find("sysLookup", "sysLookupTypeId", "lt14").size());
    }

    @Test
    public void listsAddsEditsAndDeletesValues() throws Exception {
        // Values are sent as a JSON array in the datas form parameter. An entry without id is
        // created; an entry with id updates that value.
        mvc.perform(post(U + "/operation/saveSysLookup/lt03").session(session)
                .param("datas", "[{\"lookupCode\":\"9\",\"lookupName\":\"未说明\",\"displayOrder\":3,\"validFlag\":1}]"))
                .andExpect(jsonPath("$.flag").value("success"));
        String id = (String) db.first("sysLookup", "lookupCode", "9").get("id");
        mvc.perform(post(U + "/operation/saveSysLookup/lt03").session(session)
                .param("datas", "[{\"id\":\"" + id + "\",\"lookupCode\":\"9\",\"lookupName\":\"未知\",\"validFlag\":\"1\"}]"));
        // The edited value is the third row, after the two values lt03 already had. The delete
        // brings the list back to two rows.
        mvc.perform(get(U + "/allSysLookup/lt03").session(session)).andExpect(jsonPath("$.rows[2].lookupName").value("未知"));
        postJson("/cc/syslookup/operation/lookup/delete/lt03", "[\"" + id + "\"]").andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(U + "/allSysLookup/lt03").session(session)).andExpect(jsonPath("$.rows", hasSize(2)));
    }

    @Test
    public void savesListsAndDeletesNamesPerLanguage() throws Exception {
        // The language chooser receives the URL of the per-language name endpoints for type lt03.
        mvc.perform(get(U + "/1/chooseLanguage/1/lt03").session(session))
                .andExpect(request().attribute("url", "platform/cc/syslookup/syslookuptypetl/lt03"));
        mvc.perform(post("/cc/syslookup/syslookuptypetl/lt03/save").session(session)
                .param("datas", "[{\"sysLanguageCode\":\"en_US\",\"lookupTypeName\":\"Sex\"}]")).andExpect(jsonPath("$.flag").value("success"));
        // The English name shows as the second row, after the existing one. Deleting it by its id
        // leaves one row.
        mvc.perform(get("/cc/syslookup/syslookuptypetl/lt03/allData").session(session)).andExpect(jsonPath("$.rows[1].lookupTypeName").value("Sex"));
        String tl = (String) db.first("sysLookupTypeTl", "lookupTypeName", "Sex").get("id");
        postJson("/cc/syslookup/syslookuptypetl/lt03/delete", "[\"" + tl + "\"]").andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/syslookup/syslookuptypetl/lt03/allData").session(session)).andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void looksUpByCodeAndListsNamesOfAllLanguages() throws Exception {
        // The P_L_CODE cookie selects the language, so with en_US the valid-flag lookup returns
        // English names.
        mvc.perform(get("/cc/syslookup/getLookUpCode/PLATFORM_VALID_FLAG").cookie(new Cookie("P_L_CODE", "en_US")).session(session))
                .andExpect(jsonPath("$[0].lookupName").value("Valid"));
        mvc.perform(get("/cc/syslookup/syslookuptypetl/lt01/getAllLanguage").session(session))
                .andExpect(jsonPath("$.rows[1].lookupTypeName").value("Valid flag"));
        // For value l0301 the second language row has an empty name rather than being left out, so
        // a language without a name still gets a row.
        mvc.perform(get("/cc/syslookup/syslookuptl/l0301/getAllLanguage").session(session))
                .andExpect(jsonPath("$.rows[0].lookupName").value("男")).andExpect(jsonPath("$.rows[1].lookupName").value(""));
    }

    @Test
    public void refusesDuplicateCodesAndLanguages() throws Exception {
        // Three duplicates are each refused with a message in error: a type code already used, a
        // value code already in lt03, and a second en_US name for lt01. A save with no datas
        // parameter fails with flag failure.
        postJson(U + "/1/operation/saveSysLookupType/null", "{\"lookupType\":\"PLATFORM_SEX\"}")
                .andExpect(jsonPath("$.error").value("代码类型编码【PLATFORM_SEX】已存在"));
        mvc.perform(post(U + "/operation/saveSysLookup/lt03").session(session).param("datas", "[{\"lookupCode\":\"2\",\"validFlag\":\"1\"}]"))
                .andExpect(jsonPath("$.error").value("代码值【2】已存在"));
        mvc.perform(post("/cc/syslookup/syslookuptypetl/lt01/save").session(session)
                .param("datas", "[{\"sysLanguageCode\":\"en_US\",\"lookupTypeName\":\"Flag\"}]"))
                .andExpect(jsonPath("$.error").value("语言【en_US】的名称已存在"));
        mvc.perform(post(U + "/operation/saveSysLookup/lt03").session(session)).andExpect(jsonPath("$.flag").value("failure"));
    }

    @Test
    public void lookupsLeaveOutInvalidValues() throws Exception {
        db.byId("sysLookup", "l0301").put("validFlag", "0");
        // Once l0301 has validFlag 0, the lookup by code returns only the other value, so values
        // marked invalid are left out.
        mvc.perform(get("/cc/syslookup/getLookUpCode/PLATFORM_SEX").session(session))
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].lookupName").value("女"));
    }
}
