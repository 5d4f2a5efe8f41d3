/*
 * Drives the user-group endpoints under /cc/sysgroup/ through MockMvc, using the inherited
 * signed-in session, and checks the view names, JSON and plain-text replies against seeded groups
 * and users. Most requests go through call, which posts form parameters given as name/value pairs,
 * and list, which narrows the paged listing by name. Group deletes send a JSON array body and so
 * are built by hand. Steps inside a test depend on their order: later steps read IDs written by
 * earlier saves through db.first and check counts left by earlier deletes. A result of 0 marks
 * success and 1 a refusal.
 */
package ixrano.platform6.centralcontrol.sysorguser.group;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class CcSysGroupControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysgroup/";

    /**
     * Reads params as alternating names and values: call("x", "a", "1", "b", "2") sends a=1 and
     * b=2. An odd count throws ArrayIndexOutOfBoundsException when it reaches the last name.
     */
    private ResultActions call(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder req = post(URL + path).session(session);
        for (int i = 0; i < params.length; i += 2) {
            req.param(params[i], params[i + 1]);
        }
        return mvc.perform(req);
    }

    /**
     * Always asks for page 1 with 10 rows, so it sees only the first ten matches. The tests pass
     * just the start of a name here and expect the renamed group back.
     */
    private ResultActions list(String name) throws Exception {
        return call("getSysGroupListByPage", "searchName", name, "pageNo", "1", "pageSize", "10");
    }

    @Test
    public void pageOpensAndListsGroupsByPage() throws Exception {
        mvc.perform(get(URL + "sysgroupinfo").session(session)).andExpect(view().name("ixrano/platform6/centralcontrol/sysgroup/sysgroup"));
        // With one row per page and a total of 2, page 2 holds the second of the two seeded
        // groups; total counts every match, not only the rows on the page.
        call("getSysGroupListByPage", "pageNo", "2", "pageSize", "1")
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].groupName").value("安全检查组"));
    }

    @Test
    public void addsEditsAndDeletesGroupWithNamesPerLanguage() throws Exception {
        // The entry has no id, so the save inserts a group. The reply carries only result, so the
        // new ID is then read from the group's name row.
        call("saveOrUpdateSysGroups", "datas", "[{\"groupName\":\"采购组\",\"orderBy\":3,\"validFlag\":\"1\"}]").andExpect(jsonPath("$.result").value(0));
        String id = (String) db.first("sysGroupTl", "groupName", "采购组").get("sysGroupId");
        // Both entries carry the same group id. The first has no language code and renames the
        // existing name row; the second adds an en_US name. That is why two name rows are expected
        // next.
        call("saveOrUpdateSysGroups", "datas", "[{\"id\":\"" + id + "\",\"groupName\":\"采购评审组\",\"validFlag\":\"1\"},"
                + "{\"id\":\"" + id + "\",\"groupName\":\"Purchase\",\"sysLanguageCode\":\"en_US\"}]").andExpect(jsonPath("$.result").value(0));
        list("采购").andExpect(jsonPath("$.rows[0].groupName").value("采购评审组"));
        call("getSysGroupTlByParentId", "id", id).andExpect(jsonPath("$.rows", hasSize(2)));
        // deleteSysGroupTl takes the name row's own id, not the group id held in sysGroupId.
        String enId = (String) db.first("sysGroupTl", "groupName", "Purchase").get("id");
        call("deleteSysGroupTl", "ids", enId).andExpect(jsonPath("$.result").value(0));
        call("getSysGroupTlByParentId", "id", id).andExpect(jsonPath("$.rows", hasSize(1)));
        // The result is not checked here; the count of 0 that follows shows that every name row of
        // the group was removed.
        call("deleteSysGroupTlAll", "ids", id);
        call("getSysGroupTlByParentId", "id", id).andExpect(jsonPath("$.rows", hasSize(0)));
        // deleteSysGroups reads the IDs from a JSON request body rather than form parameters, so
        // it cannot go through call.
        mvc.perform(post(URL + "deleteSysGroups").session(session).contentType("application/json").content("[\"" + id + "\"]"));
        list("采购").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void nameCheckRefusesEmptyOrUsedName() throws Exception {
        // A blank value is refused like an empty one. These checks reply with plain text, and an
        // empty body (see the "新组" case) means the name is accepted.
        call("checkGroupNameValid", "groupName", " ").andExpect(content().string("该字段值不允许为空!"));
        call("checkGroupNameValid", "groupName", "项目评审组").andExpect(content().string(" 项目评审组 已存在"));
        call("checkGroupNameValid", "groupName", "新组").andExpect(content().string(""));
    }

    @Test
    public void saveRefusesUsedName() throws Exception {
        // The insert reuses a seeded group's name. This refusal reports its text in $.error, not
        // in $.msg.
        call("saveOrUpdateSysGroups", "datas", "[{\"groupName\":\"安全检查组\"}]")
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.error").value("用户组名称【安全检查组】已存在"));
    }

    @Test
    public void addsListsAndRemovesUsersOfGroup() throws Exception {
        // The two user listings for G1 are expected to start with different users, so they are not
        // the same query. Note that they page with page/rows, not pageNo/pageSize.
        call("getUerListByConditionAndPage", "groupId", "G1", "page", "1", "rows", "10").andExpect(jsonPath("$.rows[0].loginName").value("admin"));
        call("getUserListByPage/G1", "page", "1", "rows", "10").andExpect(jsonPath("$.rows[0].loginName").value("zhangsan"));
        // User 2 is added here and again with user 1 on the next line, yet the total becomes 2,
        // not 3, so a user already in the group is not counted twice.
        call("saveUserGroup", "groupId", "G2", "datas", "[{\"id\":\"2\"}]").andExpect(jsonPath("$.result").value(0));
        call("saveUserGroupByIDs", "groupId", "G2", "ids", "1,2").andExpect(jsonPath("$.result").value(0));
        call("getUerListByConditionAndPage", "groupId", "G2", "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(2));
        // Removing user 1 leaves user 2 as the only member, which the next listing checks by id.
        call("deleteUserGroup", "groupId", "G2", "datas", "[{\"id\":\"1\"}]").andExpect(jsonPath("$.result").value(0));
        call("getUerListByConditionAndPage", "groupId", "G2", "page", "1", "rows", "10")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value("2"));
    }

    @Test
    public void changesOfGroupThatIsGoneAreRefused() throws Exception {
        // G9 is not a seeded group, so each change to it, including the body-based delete, is
        // expected to return result 1.
        call("saveUserGroup", "groupId", "G9", "datas", "[{\"id\":\"2\"}]").andExpect(jsonPath("$.result").value(1));
        call("saveUserGroupByIDs", "groupId", "G9", "ids", "1,2").andExpect(jsonPath("$.result").value(1));
        call("deleteUserGroup", "groupId", "G9", "datas", "[{\"id\":\"2\"}]").andExpect(jsonPath("$.result").value(1));
        mvc.perform(post(URL + "deleteSysGroups").session(session).contentType("application/json").content("[\"G9\"]"))
                .andExpect(jsonPath("$.result").value(1));
        // 99 names no existing name row.
        call("deleteSysGroupTl", "ids", "99").andExpect(jsonPath("$.result").value(1));
    }

    @Test
    public void addingUsersWithoutGroupIsRefused() throws Exception {
        // Without groupId the save fails with a general message in $.msg instead of a
        // field-specific error.
        call("saveUserGroup", "datas", "[{\"id\":\"2\"}]")
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("后台处理异常,请联系管理员！"));
    }
}
