/*
 * Spring view that writes an xlsx download. It takes the ExcelExport stored under the model key
 * "export", lets it fill the workbook, and then sets the download file name header.
 */
package ixrano.platform6.core.excel.export;

import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.servlet.view.document.AbstractXlsxView;

/**
 * 视图 excel.down：把导出处理放入模型的 export（ExcelExport）写成 xlsx 文件下载.
 */
public class ExcelDownView extends AbstractXlsxView {

    @Override
    protected void buildExcelDocument(Map<String, Object> model, Workbook workbook, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ExcelExport export = (ExcelExport) model.get("export");
        export.fill(workbook);
        // URLEncoder turns spaces into plus signs; replacing them with %20 keeps the spaces in the
        // saved name. The name is sent both as a plain filename and in the UTF-8 filename* form.
        String name = URLEncoder.encode(export.getFileName() + ".xlsx", "UTF-8").replace("+", "%20");
        response.setHeader("Content-Disposition", "attachment;filename=" + name + ";filename*=UTF-8''" + name);
    }
}
