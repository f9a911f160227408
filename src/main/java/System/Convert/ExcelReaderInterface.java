/*
 * Declares what a workbook reader offers: sheet names, all sheets or one by name or index, images,
 * its file format, and dispose to release it.
 */
package System.Convert;

import com.wolfram.jlink.Expr;

public interface ExcelReaderInterface {

	public Expr getNames();

	public Expr read(boolean wantFormulas, boolean groupCells, boolean addFormat);

	public Expr read(String name, boolean wantFormulas, boolean groupCells);

	public Expr read(int i, boolean wantFormulas, boolean groupCells);

	public Expr readImages();

	public void dispose();

	public ExcelWriter.ExcelFormat getExcelFormat();
}
