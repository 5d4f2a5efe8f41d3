/*
 * Tests the profile-option endpoints: the list and edit pages, paged listing per application,
 * saving and deleting options, and saving, listing and deleting their values. In paths such as
 * /cc/sysprofile/1/2/... the second slot picks the application whose options are read or edited.
 * Save and delete answer flag 0 on success and flag 1 with an error text on refusal.
 */
package ixrano.platform6.centralcontrol.sysprofile;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.sysprofile.dto.SysProfileOption;

import org.junit.Test;

/** Profile options (graded authorization) and their values. */
public class CcProfileControllerTest extends ConsoleTestBase {

    @Test
    public void pagesOpen() throws Exception {
        mvc.perform(get("/cc/sysprofile/sysprofileinfo").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysprofile/sysprofile"));
        // Edit with null under application 2 opens an empty form and puts the code prefix OA_ on
        // the request.
        mvc.perform(get("/cc/sysprofile/1/2/operation/edit/null").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysprofile/editsysprofile"))
                .andExpect(request().attribute("prefix", "OA_"));
        // Edit with po1 under application 1 puts that option on the request as profile.
        SysProfileOption option = (SysProfileOption) mvc.perform(get("/cc/sysprofile/1/1/operation/edit/po1").session(session))
                .andReturn().getRequest().getAttribute("profile");
        assertEquals("每页条数", option.getProfileOptionName());
        // The choose pages get a row index (here 2) that is handed back to the view as the index
        // attribute.
        mvc.perform(get("/cc/sysprofile/sysprofilevalue/1/operation/choose/app/2/1").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysprofile/chooseApp"))
                .andExpect(request().attribute("index", 2));
        // The site choice works like the app choice, with the same index and trailing id in the
        // path.
        mvc.perform(get("/cc/sysprofile/sysprofilevalue/1/operation/choose/site/2/1").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysprofile/chooseSite"));
        mvc.perform(get("/cc/sysprofile/sysprofilevalue/1/operation/choose/sql/2").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysprofile/chooseSql"));
    }

    @Test
    public void listsProfilesOfAnApplicationByCode() throws Exception {
        // param carries a JSON filter; a LIKE on the code with page_size in lower case still finds
        // the option whose code is PLATFORM6_CC_PAGE_SIZE.
        mvc.perform(get("/cc/sysprofile/1/1/allSysProfile").param("pageNo", "1").param("pageSize", "10")
                .param("param", "{\"filter-LIKE-PROFILE_OPTION_CODE\":\"page_size\"}").session(session))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value("po1"));
        // Application 2 has no options in the fixture, and the paging parameters may be left out.
        mvc.perform(get("/cc/sysprofile/1/2/allSysProfile").session(session)).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void savesAndDeletesProfiles() throws Exception {
        // Saving with null as the id inserts; the option arrives as a JSON body, not as form
        // fields.
        mvc.perform(post("/cc/sysprofile/operation/save/null").contentType("application/json").session(session)
                .content("{\"profileOptionCode\":\"OA_THEME\",\"profileOptionName\":\"主题\",\"sysApplicationId\":\"2\"}"))
                .andExpect(jsonPath("$.flag").value(0));
        String id = (String) db.first("sysProfileOption", "profileOptionCode", "OA_THEME").get("id");
        // userEnabledFlag was not sent on insert and is stored as N.
        assertEquals("N", db.byId("sysProfileOption", id).get("userEnabledFlag"));
        // Saving with the id in the path updates that option, here setting userEnabledFlag to Y.
        mvc.perform(post("/cc/sysprofile/operation/save/" + id).contentType("application/json").session(session)
                .content("{\"profileOptionCode\":\"OA_THEME\",\"profileOptionName\":\"界面主题\",\"userEnabledFlag\":\"Y\"}"))
                .andExpect(jsonPath("$.flag").value(0));
        mvc.perform(get("/cc/sysprofile/1/2/allSysProfile").session(session))
                .andExpect(jsonPath("$.rows[0].profileOptionName").value("界面主题"))
                .andExpect(jsonPath("$.rows[0].userEnabledFlag").value("Y"));
        // Delete takes a JSON array of ids as the body, with application 2 in the path.
        mvc.perform(post("/cc/sysprofile/1/2/operation/delete").contentType("application/json").content("[\"" + id + "\"]")
                .session(session)).andExpect(jsonPath("$.flag").value(0));
        assertNull(db.byId("sysProfileOption", id));
    }

    @Test
    public void aUsedCodeIsRefused() throws Exception {
        // This code is already used by po1, so the insert is refused with the code named in the
        // error.
        mvc.perform(post("/cc/sysprofile/operation/save/null").contentType("application/json").session(session)
                .content("{\"profileOptionCode\":\"PLATFORM6_CC_PAGE_SIZE\",\"sysApplicationId\":\"1\"}"))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("配置项编码【PLATFORM6_CC_PAGE_SIZE】已存在"));
    }

    @Test
    public void savesListsAndDeletesValues() throws Exception {
        // pid names the parent option po1; the value is saved at user level for user 2, and the
        // listing then shows that user's resolved name rather than the x sent as levelValueName.
        mvc.perform(post("/cc/sysprofile/operation/save/profileValue").param("pid", "po1").session(session)
                .param("datas", "[{\"levelCode\":\"user\",\"levelValue\":2,\"profileOptionValue\":\"50\","
                        + "\"creationDate\":\"2026-12-01 08:00:00\",\"levelValueName\":\"x\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        // Two values come back: the fixture value at the application level and the new user value.
        mvc.perform(get("/cc/sysprofile/sysprofilevalue/1/po1").session(session))
                .andExpect(jsonPath("$.rows", hasSize(2)))
                .andExpect(jsonPath("$.rows[0].levelValueName").value("中央管控台"))
                .andExpect(jsonPath("$.rows[1].levelValueName").value("张三"));
        // moreinfo returns the option's code together with a count of its values, here 2.
        mvc.perform(get("/cc/sysprofile/sysprofilevalue/1/moreinfo/po1").session(session))
                .andExpect(jsonPath("$.profileOptionCode").value("PLATFORM6_CC_PAGE_SIZE"))
                .andExpect(jsonPath("$.valueCount").value(2));
        // pv1 is the value the fixture holds for po1.
        mvc.perform(post("/cc/sysprofile/operation/delete/profileValue").contentType("application/json").content("[\"pv1\"]")
                .session(session)).andExpect(jsonPath("$.flag").value(0));
        mvc.perform(get("/cc/sysprofile/sysprofilevalue/1/po1").session(session)).andExpect(jsonPath("$.rows", hasSize(1)));
        // a value deleted already (another window) is not deleted again
        mvc.perform(post("/cc/sysprofile/operation/delete/profileValue").contentType("application/json").content("[\"pv1\"]")
                .session(session)).andExpect(jsonPath("$.flag").value(1)).andExpect(jsonPath("$.error").value("配置值【pv1】不存在"));
    }

    @Test
    public void savingValuesWithoutAParentIsRefused() throws Exception {
        // With no pid and an empty datas array the save is refused with the no-data message.
        mvc.perform(post("/cc/sysprofile/operation/save/profileValue").param("datas", "[]").session(session))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("没有要保存的数据！"));
        // A parent id of -1 lists no rows rather than failing.
        mvc.perform(get("/cc/sysprofile/sysprofilevalue/1/-1").session(session)).andExpect(jsonPath("$.rows", hasSize(0)));
    }
}
