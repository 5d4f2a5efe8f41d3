/*
 * Stores and serves a user's header photo and signature image. The POST handlers check each
 * upload's size and extension and then keep its bytes only in the HTTP session, under one
 * single-entry map per image kind keyed by user id. The GET handlers first return session bytes
 * stored for the same user. Otherwise they fetch the stored images through SysUserAPI, using dto2
 * for the photo and dto3 for the signature. As a last resort they stream a default gif from the
 * web root. A GET that follows a POST in the same session therefore returns the newly uploaded
 * image.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.FileUtil;
import ixrano.platform6.core.rest.msg.Muti3Bean;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/** 
 * ClassName: CcSysUserUploadController.java
 * Description: 用户image图像控制器
 *
 */
@Controller
@RequestMapping(value = "/cc/sysuserphoto")
public class CcSysUserUploadController {

	/**
	 * The limit is in bytes and is compared with getSize(). 1024000 bytes is shown in the error
	 * message as "1000 KB".
	 */
	private final long maxFileSize = 1024000L;

	/**
	 * Splitting on ", " gives ".jpg", ".png", ".gif" and ".bmp". These are matched against
	 * getExtension's lower-cased suffix, which includes the dot.
	 */
	private final String uploadFileType = ".jpg, .png, .gif, .bmp";

	/**
	 * Relative to the web app's real root path, and built with the platform separator. This is the
	 * default image when no signature exists.
	 */
	private static final String SIGN_PATH = "static"+ FileUtil.getSep() +"images"+ FileUtil.getSep() +"platform"+ FileUtil.getSep() +"sysuser"+ FileUtil.getSep() +"userSign.gif";

	/**
	 * Same layout as SIGN_PATH. This is the default image when no header photo exists.
	 */
	private static final String PHOTO_PATH = "static"+ FileUtil.getSep() +"images"+ FileUtil.getSep() +"platform"+ FileUtil.getSep() +"sysuser"+ FileUtil.getSep() +"userPhoto.gif";

	@Autowired
	private SysUserAPI userapi;

	/**
	 * 上传用户头像图片.
	 *
	 * @param request
	 *            HttpServletRequest
	 * @throws IOException
	 */
	@RequestMapping(value = "/upload/headerphoto", method = RequestMethod.POST)
	public void uploadUserHeaderPhoto(HttpServletRequest request) throws IOException {

		String sysUserId = request.getParameter("userId");
		// A missing userId parameter throws IllegalArgumentException, while an empty string
		// passes.
		Assert.notNull(sysUserId, "请指定用户ID!");
		MultipartFile mufile = null;
		// The file is read from the "sysUserPhoto" part, and only when the request is multipart.
		if (request instanceof MultipartHttpServletRequest) {
			MultipartHttpServletRequest murequest = (MultipartHttpServletRequest) request;
			mufile = murequest.getFile("sysUserPhoto");
		}


		if (mufile.getSize() > maxFileSize) {
			throw new IOException("图片文件太大，文件大小不能超过"
					+ FileUtils.byteCountToDisplaySize(maxFileSize));
		}

		// For example, "Me.PNG" yields ".png" and is accepted, "a.jpeg" yields ".jpeg" and is
		// rejected, and a name with no dot yields "" and is rejected.
		if (!Arrays.asList(uploadFileType.split(", ")).contains(getExtension(mufile.getOriginalFilename()))) {

			throw new IOException("文件类型错误，只接受下面类型的文件：" + uploadFileType);

		}

		// Each upload replaces the whole session attribute, so the session holds only the latest
		// header photo, for one user. The GET handler looks for this same key.
		Map<String, byte[]> valueHolder = Collections.singletonMap(sysUserId + "_userHeaderPhoto", mufile
				.getBytes());		
		request.getSession().setAttribute("valueholder_header", valueHolder);

	}

	/**
	 * 上传用户签名图片.
	 *
	 * @param request
	 *            HttpServletRequest
	 * @throws IOException
	 */
	@RequestMapping(value = "/upload/signphoto", method = RequestMethod.POST)
	public void uploadUserSignPhoto(HttpServletRequest request)
			throws IOException {
			String sysUserId = request.getParameter("userId");
		Assert.notNull(sysUserId, "请指定用户ID!");
		MultipartFile mufile = null;
		if (request instanceof MultipartHttpServletRequest) {
			MultipartHttpServletRequest murequest = (MultipartHttpServletRequest) request;
			// The signature is read from the "sysUserSign" part.
			mufile = murequest.getFile("sysUserSign");

		}


		if (mufile.getSize() > maxFileSize) {

			throw new IOException("图片文件太大，文件大小不能超过"
					+ FileUtils.byteCountToDisplaySize(maxFileSize));

		}

		if (!Arrays.asList(uploadFileType.split(", ")).contains(getExtension(mufile.getOriginalFilename()))) {
			throw new IOException("文件类型错误，只接受下面类型的文件：" + uploadFileType);
		}

		Map<String, byte[]> valueHolder = Collections.singletonMap(sysUserId + "_userSignPhoto", mufile
				.getBytes());
		// A separate attribute from the header photo, so one signature and one photo can be held
		// at once.
		request.getSession().setAttribute("valueholder_sign", valueHolder);

	}

	/**
	 * 输出用户头像，优先取session中刚上传的图片
	 *
	 * @param userId	用户ID
	 * @throws IOException
	 */
	@RequestMapping(value = "/upload/headerphoto", method = RequestMethod.GET)
	public void getUploadUserHeaderPhotoMessage(
			@RequestParam("sysUserId") String userId, HttpServletResponse response,
			HttpServletRequest request)
			throws IOException {

		Assert.notNull(userId);
		// The attribute is written only by uploadUserHeaderPhoto, which stores a String-to-byte[]
		// map.
		Map<String, byte[]> valueHolder = (Map<String, byte[]>) request.getSession().getAttribute("valueholder_header");

		// The session copy is used only when it was stored for this same user. Otherwise the
		// stored user data is fetched.
		if (valueHolder != null
				&& valueHolder.containsKey(userId + "_userHeaderPhoto")) {
			byte[] bytes = null;

			bytes = valueHolder.get(userId + "_userHeaderPhoto");

			// Empty uploaded bytes fall back to the default photo rather than the stored one.
			if (bytes.length > 0) {

				BufferedInputStream bis = null;
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				bis = new BufferedInputStream(in);
				// For a ByteArrayInputStream, available() equals bytes.length here, so it is
				// always positive inside this branch.
				int len = in.available();
				if (len > 0) {
					IOUtils.copy(bis, response.getOutputStream());

				}

				bis.close();
				in.close();
			}else{

				String path = request.getSession().getServletContext()
						.getRealPath("/");
				File file = new File(path + PHOTO_PATH);

				writeImageFile(file, response);
			}
		} else {

			// dto2 of the returned bean holds the stored header photo bytes. The signature handler
			// reads dto3 instead.
			Muti3Bean<SysUser, byte[], byte[]> resut = userapi.getSysUserByIdforupload(userId);

			if (null != resut.getDto2()&&resut.getDto2().length>0) {

				BufferedInputStream bis = null;

				// A copy failure is printed rather than rethrown, and the stream is still closed
				// in finally.
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(resut.getDto2());
					bis = new BufferedInputStream(bais);
					IOUtils.copy(bis, response.getOutputStream());

				} catch (IOException e) {
				    e.printStackTrace();
				} finally {
				    try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				String path = request.getSession().getServletContext()
						.getRealPath("/");

				// A separator is appended only when the real path lacks one. For example, "/app"
				// becomes "/app/" before PHOTO_PATH is added.
				String lastChar = path.charAt(path.length()-1)+"";
				if(!lastChar.equals(FileUtil.getSep())){
					path = path + FileUtil.getSep();
				}

				File file = new File(path + PHOTO_PATH);

				// If the default file does not exist, nothing is written and the response body
				// stays empty.
				writeImageFile(file, response);
			}

		}
	}

	/**
	 * 输出用户签名，优先取session中刚上传的图片
	 *
	 * @param userId 用户ID
	 * @throws IOException
	 */
	@RequestMapping(value = "/upload/signphoto", method = RequestMethod.GET)
	public void getUploadUserSignPhotoMessage(
			@RequestParam("sysUserId") String userId, HttpServletResponse response,
			HttpServletRequest request)
			throws IOException {

		Assert.notNull(userId);
		// This handler sets the encoding and a wildcard image content type. The header photo
		// handler sets neither.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("image/*");
		Map<String, byte[]> valueHolder = (Map<String, byte[]>) request.getSession().getAttribute("valueholder_sign");

		if (valueHolder != null
				&& valueHolder.containsKey(userId + "_userSignPhoto")) {

			byte[] bytes = valueHolder.get(userId + "_userSignPhoto");

			if (bytes.length > 0) {

				BufferedInputStream bis = null;
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				bis = new BufferedInputStream(in);
				int len = in.available();
				if (len > 0) {
					IOUtils.copy(bis, response.getOutputStream());

				}

				bis.close();
				in.close();
			}else{
				String path = request.getSession().getServletContext()
						.getRealPath("/");
				File file = new File(path + SIGN_PATH);

				writeImageFile(file, response);
			}
		} else {

			// dto3 holds the stored signature bytes.
			Muti3Bean<SysUser, byte[], byte[]> resut = userapi.getSysUserByIdforupload(userId);

			if (null != resut.getDto3()&&resut.getDto3().length>0) {

				BufferedInputStream bis = null;

				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(resut.getDto3());
					bis = new BufferedInputStream(bais);
					IOUtils.copy(bis, response.getOutputStream());

				} catch (IOException e) {
				    e.printStackTrace();
				} finally {
				    bis.close();
				}
			} else {
				String path = request.getSession().getServletContext()
						.getRealPath("/");

				String lastChar = path.charAt(path.length()-1)+"";
				if(!lastChar.equals(FileUtil.getSep())){
					path = path + FileUtil.getSep();
				}

				File file = new File(path + SIGN_PATH);

				writeImageFile(file, response);
			}
		}
	}

	/**
	 * 输出图片文件（文件存在时），输出出错时也关闭文件.
	 *
	 * @param file 图片文件
	 * @throws IOException
	 */
	private void writeImageFile(File file, HttpServletResponse response) throws IOException {
		// A missing file is skipped without an exception.
		if (file.exists()) {

			FileInputStream in = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(in);
			try {

				// available() on the file stream makes an empty file write nothing.
				int len = in.available();

				if (len > 0) {
					IOUtils.copy(bis, response.getOutputStream());
				}

			} finally {
				// Both streams are closed even when the copy throws.
				bis.close();
				in.close();
			}

		}
	}

	/**
	 * 从filename中取后缀.
	 *
	 * @param fileName
	 *            上传文件名
	 * @return 后缀名
	 */
	private String getExtension(String fileName) {

		Assert.notNull(fileName);

		// lastIndexOf keeps only the final suffix, so "a.b.png" gives ".png".
		int dot = fileName.lastIndexOf(".");
		return dot < 0 ? "" : fileName.substring(dot).toLowerCase();

	}

}
