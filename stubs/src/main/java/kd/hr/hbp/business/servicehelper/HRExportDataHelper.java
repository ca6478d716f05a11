// Stand-in for the host platform: export of rows to a spreadsheet file. The rows are written with
// Apache POI as an .xlsx workbook (heading row from the columns' aliases, then one row per data row
// in column order) in the temp directory; its path is the download url.
package kd.hr.hbp.business.servicehelper;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class HRExportDataHelper {

    private HRExportDataHelper() {
    }

    public static String getExportExcelUrl(String fileName, List<Map<String, Object>> data, List<HRExportHeadObject> head)
            throws IOException {
        String safeName = fileName.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        Path file = Files.createTempFile(safeName + "_", ".xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            Row heading = sheet.createRow(0);
            for (int i = 0; i < head.size(); i++) {
                heading.createCell(i).setCellValue(head.get(i).getColumnAlias());
            }
            for (int r = 0; r < data.size(); r++) {
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < head.size(); i++) {
                    Object value = data.get(r).get(head.get(i).getColumnId());
                    row.createCell(i).setCellValue(value == null ? "" : String.valueOf(value));
                }
            }
            workbook.write(out);
        }
        return file.toString();
    }
}
