/*
 * Lists the workbook formats a reader reports; HSSF is the only one.
 */
package System.Convert;

public class ExcelWriter {

	public enum ExcelFormat {
		HSSF
	}
}
