/*
 * Uploads a user's header and signature pictures as multipart requests and reads them back with
 * GET on the same paths, comparing bytes. The multipart part name differs per kind (sysUserPhoto,
 * sysUserSign) and the upload takes userId, while the read takes sysUserId. One test expects a
 * refused file type to surface as an IOException thrown out of perform, and another expects a user
 * with nothing stored to get GIF placeholder bytes.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import ixrano.platform6.ConsoleTestBase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class CcSysUserUploadControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysuserphoto/upload/";
    /**
     * Short arbitrary bytes: only byte-for-byte equality of what is sent and what comes back
     * matters.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Test
    public void uploadsHeaderPhotoAndReadsItBack() throws Exception {
        // The upload response itself is not checked; the following GET is what proves the bytes
        // were stored.
        mvc.perform(multipart(URL + "headerphoto").file(new MockMultipartFile("sysUserPhoto", "me.PNG", "image/png", IMAGE))
                .param("userId", "2").session(session));
        byte[] back = mvc.perform(get(URL + "headerphoto").param("sysUserId", "2").session(session))
                .andReturn().getResponse().getContentAsByteArray();
        assertArrayEquals(IMAGE, back);
    }

    @Test
    public void uploadsSignPhotoAndReadsItBack() throws Exception {
        mvc.perform(multipart(URL + "signphoto").file(new MockMultipartFile("sysUserSign", "sign.gif", "image/gif", IMAGE))
                .param("userId", "2").session(session));
        byte[] back = mvc.perform(get(URL + "signphoto").param("sysUserId", "2").session(session))
                .andReturn().getResponse().getContentAsByteArray();
        assertArrayEquals(IMAGE, back);
    }

    @Test
    public void aFileOfAnotherTypeIsRefused() throws Exception {
        // The refusal is not turned into an error response, so MockMvc rethrows the IOException
        // and assertThrows catches it; here the .txt name and text/plain type are what get
        // refused.
        IOException e = assertThrows(IOException.class, () -> mvc.perform(multipart(URL + "headerphoto")
                .file(new MockMultipartFile("sysUserPhoto", "me.txt", "text/plain", IMAGE)).param("userId", "2").session(session)));
        assertEquals("文件类型错误，只接受下面类型的文件：.jpg, .png, .gif, .bmp", e.getMessage());
        // After the refusal the stored header photo must not equal the sent bytes, showing nothing
        // was written for user 2.
        assertFalse(Arrays.equals(IMAGE, mvc.perform(get(URL + "headerphoto").param("sysUserId", "2").session(session))
                .andReturn().getResponse().getContentAsByteArray()));
    }

    @Test
    public void aUserWithoutPicturesGetsThePlaceholderGifs() throws Exception {
        for (String path : new String[] {"headerphoto", "signphoto"}) {
            byte[] gif = mvc.perform(get(URL + path).param("sysUserId", "2").session(session))
                    .andReturn().getResponse().getContentAsByteArray();
            // Math.min keeps a response shorter than six bytes from making the String constructor
            // throw, so such a response fails the assertion instead of erroring.
            assertEquals("GIF89a", new String(gif, 0, Math.min(6, gif.length), StandardCharsets.US_ASCII));
        }
    }
}
