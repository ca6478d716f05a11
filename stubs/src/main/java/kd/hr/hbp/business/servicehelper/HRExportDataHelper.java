// Stand-in for the host platform: export of rows to a spreadsheet file. No spreadsheet library is on
// the classpath, so the rows are written as a UTF-8 CSV file (heading line from the columns' aliases,
// then one line per row in column order) in the temp directory; its path is the download url.
package kd.hr.hbp.business.servicehelper;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class HRExportDataHelper {

    private HRExportDataHelper() {
    }

    public static String getExportExcelUrl(String fileName, List<Map<String, Object>> data, List<HRExportHeadObject> head)
            throws IOException {
        String safeName = fileName.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        Path file = Files.createTempFile(safeName + "_", ".csv");
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < head.size(); i++) {
                if (i > 0) {
                    line.append(',');
                }
                line.append(cell(head.get(i).getColumnAlias()));
            }
            out.write(line.append('\n').toString());
            for (Map<String, Object> row : data) {
                line.setLength(0);
                for (int i = 0; i < head.size(); i++) {
                    if (i > 0) {
                        line.append(',');
                    }
                    line.append(cell(row.get(head.get(i).getColumnId())));
                }
                out.write(line.append('\n').toString());
            }
        }
        return file.toString();
    }

    private static String cell(Object value) {
        String text = value == null ? "" : String.valueOf(value);
        if (text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return '"' + text.replace("\"", "\"\"") + '"';
        }
        return text;
    }
}
