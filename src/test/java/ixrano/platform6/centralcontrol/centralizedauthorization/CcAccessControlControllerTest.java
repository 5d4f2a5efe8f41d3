/*
 * Exercises the grant records behind /cc/sysaccesscontrol: listing the subjects granted a
 * component by subject type, inserting grants from a JSON array of subject ids, changing their
 * read and write flags, and deleting them. The insert test walks one grant through its whole life.
 * It then repeats delete and update on the removed id, and both must fail with the same not-found
 * message instead of succeeding silently. Grant rows are located through db by the resoureId
 * field, spelled as stored.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;
import org.springframework.http.MediaType;

public class CcAccessControlControllerTest extends ConsoleTestBase {

    @Test
    public void listsGrantsOfAComponentByType() throws Exception {
        // Type U with component RC1 lists the single user grant, and its target resolves to the
        // name 张三.
        mvc.perform(get("/cc/sysaccesscontrol/getSysAccesscontrolData/U").param("currentComId", "RC1").session(session))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].targetName").value("张三"));
    }

    @Test
    public void insertsUpdatesAndDeletesGrants() throws Exception {
        // The path segments give the subject type R and the component RC2, and the JSON body lists
        // role ids, so role 2 is granted RC2.
        mvc.perform(post("/cc/sysaccesscontrol/insertComponentResourceAuth/R/RC2/1").session(session)
                .contentType(MediaType.APPLICATION_JSON).content("[\"2\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // The insert reply carries no id, so the grant is looked up by its component to address
        // the later calls.
        String id = (String) db.first("sysAccesscontrol", "resoureId", "RC2").get("id");
        // ids, readStatus and writeStatus travel as form parameters here, while insert and delete
        // take a JSON body.
        mvc.perform(post("/cc/sysaccesscontrol/updateComponentResourceAuth").session(session)
                .param("ids", id).param("readStatus", "1").param("writeStatus", "0"))
                .andExpect(jsonPath("$.flag").value("success"));
        // After writeStatus 0 the listed grant shows operability 0, and its target resolves to the
        // role name 办公用户.
        mvc.perform(get("/cc/sysaccesscontrol/getSysAccesscontrolData/R").param("currentComId", "RC2").session(session))
                .andExpect(jsonPath("$.rows[0].targetName").value("办公用户"))
                .andExpect(jsonPath("$.rows[0].operability").value(0));
        mvc.perform(post("/cc/sysaccesscontrol/deleteSysAccesscontrol").session(session)
                .contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/sysaccesscontrol/getSysAccesscontrolData/R").param("currentComId", "RC2").session(session))
                .andExpect(jsonPath("$.total").value(0));
        // the grant deleted (in another window) can be neither deleted nor changed again
        mvc.perform(post("/cc/sysaccesscontrol/deleteSysAccesscontrol").session(session)
                .contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("授权【" + id + "】不存在"));
        mvc.perform(post("/cc/sysaccesscontrol/updateComponentResourceAuth").session(session)
                .param("ids", id).param("readStatus", "1").param("writeStatus", "1"))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("授权【" + id + "】不存在"));
    }

    @Test
    public void grantsASubjectOnlyOnce() throws Exception {
        // User 2 already holds RC1, as the first test shows. Granting again is refused with
        // 该对象已被授权, and the listing still counts one grant.
        mvc.perform(post("/cc/sysaccesscontrol/insertComponentResourceAuth/U/RC1/1").session(session)
                .contentType(MediaType.APPLICATION_JSON).content("[\"2\"]"))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("该对象已被授权"));
        mvc.perform(get("/cc/sysaccesscontrol/getSysAccesscontrolData/U").param("currentComId", "RC1").session(session))
                .andExpect(jsonPath("$.total").value(1));
    }
}
