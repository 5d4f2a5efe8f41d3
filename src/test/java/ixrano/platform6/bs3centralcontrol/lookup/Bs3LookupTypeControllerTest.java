/*
 * Exercises the lookup type and lookup value handlers under /cc/lookup/ through MockMvc with the
 * signed-in session. It covers filtered paging, adding, editing and deleting types and their
 * values, per-language names, and XML export followed by import. types fixes page 1 with 5 rows
 * and takes one extra filter parameter by name, and postJson sends a JSON body for the delete
 * handlers. Ids of new rows are generated, so tests read them back through db before editing or
 * deleting.
 */
package ixrano.platform6.bs3centralcontrol.lookup;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

public class Bs3LookupTypeControllerTest extends ConsoleTestBase {
    private static final String U = "/cc/lookup/operation/";

    /**
     * Page size 5 sets the page count: 13 records make 3 pages, as the -11 case checks.
     */
    private ResultActions types(String appid, String name, String value) throws Exception {
        return mvc.perform(get(U + "getSysLookupTypesByPage").param("appid", appid).param("page", "1").param("rows", "5")
                .param(name, value).session(session));
    }

    private ResultActions postJson(String url, String body) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body).session(session));
    }

    @Test
    public void managePageOpens() throws Exception {
        mvc.perform(get("/cc/lookup/toSysLookupTypeManage").session(session))
                .andExpect(view().name("avicit/platform6/bs3centralcontrol/lookuptype/SysLookupTypeManage"));
    }

    @Test
    public void listsTypesByFilterKeywordAndPublicData() throws Exception {
        // PLATFORM_S matches three types. Flags come back as labels such as 有效 and 公有, not as
        // codes.
        types("1", "param", "{\"lookupType\":\"PLATFORM_S\"}").andExpect(jsonPath("$.records").value(3))
                .andExpect(jsonPath("$.rows[0].validFlag").value("有效")).andExpect(jsonPath("$.rows[0].usageModifier").value("公有"));
        // keyWord sends the same text for code and name; 性别 finds PLATFORM_SEX.
        types("1", "keyWord", "{\"lookupType\":\"性别\",\"lookupTypeName\":\"性别\"}").andExpect(jsonPath("$.rows[0].lookupType").value("PLATFORM_SEX"));
        // records is the total count and total is the number of pages.
        types("-11", "param", "").andExpect(jsonPath("$.records").value(13)).andExpect(jsonPath("$.total").value(3));
    }

    @Test
    public void addsEditsAndDeletesTypes() throws Exception {
        mvc.perform(get(U + "Add/null").session(session)).andExpect(view().name("avicit/platform6/console/lookuptype/SysLookupTypeAdd"));
        mvc.perform(post(U + "save").param("appid", "2").param("data", "{\"id\":\"\",\"lookupType\":\"OA_URGENCY\",\"lookupTypeName\":\"紧急\"}")
                .session(session)).andExpect(jsonPath("$.flag").value("success"));
        String id = (String) db.first("sysLookupType", "lookupType", "OA_URGENCY").get("id");
        // An edit sends only the id and the new name, and it reports updateCount rather than flag.
        mvc.perform(post(U + "save").param("data", "{\"id\":\"" + id + "\",\"lookupTypeName\":\"紧急程度\"}").session(session))
                .andExpect(jsonPath("$.updateCount").value(1));
        mvc.perform(get(U + "Edit/" + id).session(session)).andExpect(model().attribute("sysLookupTypeDTO",
                hasProperty("lookupTypeName", is("紧急程度"))));
        postJson(U + "delete", "[\"" + id + "\"]").andExpect(jsonPath("$.updateCount").value(1));
        // Application 2 is back to its single type.
        types("2", "param", "").andExpect(jsonPath("$.records").value(1));
    }

    @Test
    public void listsAddsEditsAndDeletesValues() throws Exception {
        // Values go under type lt03, given as typeid, and an empty id marks a new row.
        mvc.perform(post(U + "sub/save").param("typeid", "lt03").session(session)
                .param("data", "[{\"id\":\"\",\"lookupCode\":\"9\",\"lookupName\":\"未说明\",\"displayOrder\":3,\"validFlag\":\"1\"}]"))
                .andExpect(jsonPath("$.flag").value("success"));
        String id = (String) db.first("sysLookup", "lookupCode", "9").get("id");
        mvc.perform(post(U + "sub/save").param("typeid", "lt03").param("data", "[{\"id\":\"" + id + "\",\"lookupName\":\"未知\"}]").session(session))
                .andExpect(jsonPath("$.updateCount").value(1));
        // The added value, with displayOrder 3, is the third of three; validFlagAlias gives the
        // flag as a label.
        mvc.perform(post(U + "sub/getSysLookup").param("pid", "lt03").param("page", "1").param("rows", "10").session(session))
                .andExpect(jsonPath("$.records").value(3)).andExpect(jsonPath("$.rows[2].lookupName").value("未知"))
                .andExpect(jsonPath("$.rows[2].validFlagAlias").value("有效"));
        postJson(U + "sub/delete", "[\"" + id + "\"]").andExpect(jsonPath("$.updateCount").value(1));
    }

    @Test
    public void savesNamesPerLanguage() throws Exception {
        // The model url is the base path for the per-language calls on value l0301 below.
        mvc.perform(get(U + "chooseLanguage/2/l0301").session(session))
                .andExpect(model().attribute("url", "cc/lookup/operation/syslookuptl/l0301/"));
        mvc.perform(post(U + "syslookuptl/l0301/save").session(session).param("datas",
                "[{\"id\":\"\",\"sysLanguageCode\":\"en_US\",\"sysLanguageName\":\"English\",\"lookupName\":\"Male\"}]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // Type names per language use the same pattern under syslookuptypetl; this reply is not
        // checked.
        mvc.perform(post(U + "syslookuptypetl/lt03/save").session(session)
                .param("datas", "[{\"id\":\"\",\"sysLanguageCode\":\"en_US\",\"lookupTypeName\":\"Sex\"}]"));
        // Row 0 already existed, so the English name added above is row 1.
        mvc.perform(get(U + "syslookuptl/l0301/getAllLanguage").session(session)).andExpect(jsonPath("$.rows[1].lookupName").value("Male"));
        mvc.perform(get(U + "syslookuptypetl/lt03/getAllLanguage").session(session)).andExpect(jsonPath("$.rows[1].lookupTypeName").value("Sex"));
    }

    @Test
    public void exportsAndImportsReportingTheConflictingType() throws Exception {
        // The exported XML is kept as bytes to feed the import.
        byte[] xml = mvc.perform(get(U + "export").param("ids", "[\"lt03\",\"lt14\"]").session(session))
                .andExpect(content().string(containsString("OA_DOC_TYPE"))).andReturn().getResponse().getContentAsByteArray();
        // With lt14 deleted, the import below creates one type and refuses the other.
        postJson(U + "delete", "[\"lt14\"]");
        mvc.perform(get(U + "importManage").param("appid", "2").session(session))
                .andExpect(view().name("avicit/platform6/console/lookuptype/importSysLookup"));
        // The file goes in part profileFile. One type imported and one failed gives flag failure,
        // with the counts and the existing code in msg.
        mvc.perform(multipart(U + "import").file(new MockMultipartFile("profileFile", "l.xml", "text/xml", xml)).param("appid", "2").session(session))
                .andExpect(jsonPath("$.flag").value("failure"))
                .andExpect(jsonPath("$.msg").value(containsString("成功1条，失败1条")))
                .andExpect(jsonPath("$.msg").value(containsString("系统中已存在PLATFORM_SEX")));
        String id = (String) db.first("sysLookupType", "lookupType", "OA_DOC_TYPE").get("id");
        // The created type brings its 3 values, and the import writes one history row.
        assertEquals(3, db.find("sysLookup", "sysLookupTypeId", id).size());
        assertEquals(1, db.rows("sysImportHistory").size());
    }

    @Test
    public void refusesACodeUsedByAnotherType() throws Exception {
        // Giving lt14 the code of another type is refused even on edit.
        mvc.perform(post(U + "save").param("data", "{\"id\":\"lt14\",\"lookupType\":\"PLATFORM_SEX\"}").session(session))
                .andExpect(jsonPath("$.error").value("代码类型编码【PLATFORM_SEX】已存在"));
    }
}
