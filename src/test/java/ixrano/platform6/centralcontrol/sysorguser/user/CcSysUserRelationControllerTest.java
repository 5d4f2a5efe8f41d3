/*
 * Exercises the user-relation endpoints under /cc/userrelation/ through MockMvc against fixture
 * data read back through db. The tests cover listing, insert then update through the same save
 * call, refusal of self and duplicate relations, and changing the valid flag before deleting. Save
 * answers carry flag 0 on success and flag 1 with an error text on refusal, while changeValidFlag
 * and deleteUserRelation report through result instead.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CcSysUserRelationControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/userrelation/";

    @Test
    public void pageOpensAndListsRelations() throws Exception {
        mvc.perform(get(URL + "userrelationinfo").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysuserrelation/userrelation"));
        mvc.perform(get(URL + "getSysUserRelationVo").param("page", "1").param("rows", "10").param("user1Id", "1")
                .session(session))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].user2Name").value("张三"));
    }

    @Test
    public void addsAndEditsRelations() throws Exception {
        // datas is a JSON array; an entry without an id is inserted, and the save does not hand
        // the new key back, so the row is looked up next by its relation value.
        mvc.perform(post(URL + "saveOrUpdateSysUserRelation").session(session)
                .param("datas", "[{\"user1Id\":\"2\",\"user2Id\":\"1\",\"relation\":\"领导\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        String id = (String) db.first("sysUserRelation", "relation", "领导").get("id");
        // Sending the same pair again with the id found above turns the save into an update of
        // that row.
        mvc.perform(post(URL + "saveOrUpdateSysUserRelation").session(session)
                .param("datas", "[{\"id\":\"" + id + "\",\"user1Id\":\"2\",\"user2Id\":\"1\",\"relation\":\"分管领导\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        // Listing by user1Id 2 shows the updated relation text and a validFlag of 1 on the row,
        // although neither request sent a validFlag.
        mvc.perform(get(URL + "getSysUserRelationVo").param("page", "1").param("rows", "10").param("user1Id", "2")
                .session(session))
                .andExpect(jsonPath("$.rows[0].relation").value("分管领导"))
                .andExpect(jsonPath("$.rows[0].validFlag").value("1"));
    }

    @Test
    public void aRelationWithOneselfOrTwiceIsRefused() throws Exception {
        // The same id on both sides is refused with flag 1 and an error text.
        mvc.perform(post(URL + "saveOrUpdateSysUserRelation").session(session)
                .param("datas", "[{\"user1Id\":\"2\",\"user2Id\":\"2\",\"relation\":\"秘书\"}]"))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("用户不能与自己建立关系"));
        // The pair user 1 and user 2 is already present in the fixture, so this insert is refused
        // as an existing relation.
        mvc.perform(post(URL + "saveOrUpdateSysUserRelation").session(session)
                .param("datas", "[{\"user1Id\":\"1\",\"user2Id\":\"2\",\"relation\":\"秘书\"}]"))
                .andExpect(jsonPath("$.error").value("该用户关系已存在"));
    }

    @Test
    public void changesValidFlagAndDeletes() throws Exception {
        // flag 0 marks relation 1 invalid; the stored validFlag is then read straight from the
        // data as the string 0.
        mvc.perform(post(URL + "changeValidFlag").param("ids", "1").param("flag", "0").session(session))
                .andExpect(jsonPath("$.result").value(0));
        assertEquals("0", db.byId("sysUserRelation", "1").get("validFlag"));
        // Deletion removes the row itself, so byId returns null rather than a row with a changed
        // flag.
        mvc.perform(post(URL + "deleteUserRelation").param("ids", "1").session(session))
                .andExpect(jsonPath("$.result").value(0));
        assertNull(db.byId("sysUserRelation", "1"));
    }
}
