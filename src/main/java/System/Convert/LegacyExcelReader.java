/*
 * Reads legacy .xls workbooks through the jxl library and turns their sheets into Wolfram Expr
 * values. A constructor opens the workbook from a path or a stream. If opening fails, it posts an
 * Import message and leaves workbook null, which makes the read methods return ExcelDump.FAILED.
 * Reading goes read, then readSheet, then readRow, then readCell, building nested Lists of sheets,
 * rows and cells. readCell chooses between formula text and computed value by cell type. dispose
 * closes the stream and workbook and sets isDisposed, after which read and readImages return
 * FAILED.
 */
package System.Convert;

import com.wolfram.jlink.Expr;
import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.StdLink;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Calendar;
import java.util.TimeZone;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.FormulaCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

public class LegacyExcelReader implements ExcelReaderInterface {
	
	/**
	 * Only dispose sets this flag; read and readImages check it, but getNames checks only
	 * workbook.
	 */
	private boolean isDisposed = false;
	
	private Workbook workbook = null;
	/**
	 * Closed by dispose, and also by handleException when opening from a path fails.
	 */
	private InputStream fileStream = null;
	
	/**
	 * A missing file posts Import::fnfnd and any other failure posts Import::fmterr; in every
	 * failure case workbook keeps its initial null.
	 */
	public LegacyExcelReader(String fn) {
    	try {
    		fileStream = new FileInputStream(fn);
    		workbook = Workbook.getWorkbook(fileStream);

    	}
    	catch (FileNotFoundException e) {
    		ExcelDump.debugException(e);
			StdLink.getLink().message("Import::fnfnd", fn);
			workbook = null;
			
    	} catch (IOException e) {
			handleException(e, fileStream);
        
    	} catch (Exception e) {
    		handleException(e, fileStream);
    	}
	}
		
	public LegacyExcelReader(InputStream aFileStream) {
		
		fileStream = (aFileStream.markSupported()) ? aFileStream : new PushbackInputStream(aFileStream);
	    
	    try {
			workbook = Workbook.getWorkbook(fileStream);
	
	    } catch (IOException e) {
			// Null is passed here, so a failed open does not close the caller's stream, unlike the
			// path constructor.
			handleException(e, null);

	    } catch (Exception e) {
			handleException(e, null);
	    }
	}
	
	public void dispose() {
		
		if (fileStream != null) {
			try {
				fileStream.close();
			} catch (IOException e) {
				handleException(e, null);
			}
		}
		if (workbook != null) {
			workbook.close();
		}
		isDisposed = true;
	}
	   
	/**
	 * Sheet names come back as a List in workbook order, for example {"Sheet1", "Sheet2"}.
	 */
	public Expr getNames() {
	       
		if (workbook == null)
			return ExcelDump.FAILED;
		
		String[] names = workbook.getSheetNames();
		Expr[] enames = new Expr[names.length];
		for (int i = 0; i < names.length; i++)
			enames[i] = new Expr(names[i]);
		
		return new Expr(Expr.SYM_LIST, enames);
	}

	/*
	 * This reads all sheets of the workbook.
	 */
	public Expr read(boolean wantFormulas, boolean groupCells, boolean addFormat) {
		if (isDisposed || workbook == null) 
			return ExcelDump.FAILED;
		
		int num = workbook.getNumberOfSheets();

		KernelLink ml = StdLink.getLink();				
		Expr[] sheets = new Expr[num];
		
		// The loop counts down from num-1 to 0 but fills sheets by index, so the result still
		// lists sheets in workbook order. An interrupt between sheets discards the partial result
		// and returns ExcelDump.NULL.
		for (int i = num; i-- > 0; ) {
			if (ml.wasInterrupted()) 
				return ExcelDump.NULL;   // we may have to abort for large data; check on each sheet
			sheets[i] = readSheet(workbook.getSheet(i), wantFormulas, groupCells, addFormat);
		}
		return new Expr(Expr.SYM_LIST, sheets);
	}

	/*
	 * This reads the entire sheet, one row at a time.
	 */
	private Expr readSheet(Sheet sheet, boolean wantFormulas, boolean groupCells, boolean addFormat) {
		
		// Each row is converted independently, so the result is a ragged List when rows hold
		// different numbers of cells.
		int rows = sheet.getRows();
		Expr[] out = new Expr[rows];

		for (int i = 0; i < rows; i++) 
			out[i] = readRow(sheet.getRow(i), wantFormulas, groupCells, addFormat);
		
		return new Expr(Expr.SYM_LIST, out);
	}

	
	/*
	 * This reads one row of cells.
	 */
	private Expr readRow(Cell[] row, boolean wantFormulas, boolean groupCells, boolean addFormat) {
		
		int cells = row.length;
		Expr[] out = new Expr[cells];
		
		// may run out of heap space for very large data
		for (int i = 0; i < cells; i++)
			out[i] = readCell(row[i], wantFormulas, groupCells, addFormat);

		return new Expr(Expr.SYM_LIST, out);
	}

	
	/*
	 * This reads one cell.
	 */
	private Expr readCell(Cell cell, boolean wantFormulas, boolean groupCells, boolean addFormat) {
		
		CellType type = cell.getType();
		Expr out = null;

		// With wantFormulas, only formula cells yield formula text and error cells yield FAILED.
		// Plain value cells leave out null, so they come back as ExcelDump.NULL.
		if (wantFormulas) {
			
			if (type == CellType.NUMBER_FORMULA || type == CellType.BOOLEAN_FORMULA || type == CellType.STRING_FORMULA || type == CellType.DATE_FORMULA) {
				
				try {
					out = new Expr(((FormulaCell) cell).getFormula());
					
				} catch (Exception e) {
					// If the formula can't be extracted, out stays null after the message, and the
					// cell becomes ExcelDump.NULL.
					handleException(e, fileStream);
				}
			}
			else if (type == CellType.ERROR || type == CellType.FORMULA_ERROR) {
				out = ExcelDump.FAILED;
			}
			
		} else {
			
			// Formula cells of number, boolean or date kind are cast to the matching value type,
			// so their computed result is read instead of the formula.
			if (type == CellType.NUMBER || type == CellType.NUMBER_FORMULA) {
				out = new Expr(((NumberCell) cell).getValue());
				
			} else if (type == CellType.BOOLEAN || type == CellType.BOOLEAN_FORMULA) {
				boolean isTrue = ((BooleanCell) cell).getValue();
				out = (isTrue) ? ExcelDump.TRUE : ExcelDump.FALSE;
					
			} else if (type == CellType.DATE || type == CellType.DATE_FORMULA) {
				// Calendar.SECOND holds whole seconds, so any fraction of a second is dropped
				// before the value is sent as a real. The six-element list is then wrapped in
				// ExcelDump.DATE_OBJECT.
				Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				ca.setTime(((DateCell) cell).getDate());
				
				// Month is zero-based, so a Calendar month of 2 is written as 3. Seconds are sent as
				// a real. The library's dates are GMT-based, so GMT applies.
				out = new Expr(Expr.SYM_LIST, new Expr[] { new Expr(ca.get(Calendar.YEAR)), new Expr(ca.get(Calendar.MONTH) + 1), new Expr(ca.get(Calendar.DAY_OF_MONTH)), new Expr(ca.get(Calendar.HOUR_OF_DAY)), new Expr(ca.get(Calendar.MINUTE)), new Expr((double) ca.get(Calendar.SECOND)) });
				out = new Expr(ExcelDump.DATE_OBJECT, new Expr[] { out });
				
			} else if (type == CellType.ERROR || type == CellType.FORMULA_ERROR) {
				out = ExcelDump.FAILED;
				
			} else {
				// Any other type, such as a text cell, is sent as its contents string.
				out = new Expr(cell.getContents());
			}
		}

		if (out == null) 
			out = ExcelDump.NULL;

		// The STYLE wrapper appears only in value reads made through read of all sheets; the
		// by-name and by-index reads pass addFormat as false.
		if (addFormat && !wantFormulas) 
			return new Expr(ExcelDump.STYLE, new Expr[] { out });
		return out;
	}

	
	/*
	 * This reads cells from a sheet with a given name.
	 */
	public Expr read(String name, boolean wantFormulas, boolean groupCells) {
		
		if (isDisposed || workbook == null)
			return ExcelDump.FAILED;
		
		Sheet sheet = workbook.getSheet(name);
		
		// A null sheet gives FAILED rather than a null dereference in readSheet.
		if (sheet == null)
			return ExcelDump.FAILED;
		
		return readSheet(sheet, wantFormulas, groupCells, false);
	}

	/*
	 * This reads cells from a sheet with a given index.
	 */
	public Expr read(int i, boolean wantFormulas, boolean groupCells) {
		
		if (isDisposed || workbook == null)
			return ExcelDump.FAILED;
		
		Sheet sheet = workbook.getSheet(i);
		
		if (sheet == null)
			return ExcelDump.FAILED;
		
		return readSheet(sheet, wantFormulas, groupCells, false);
	}

	/*
	 * This reads all the images embedded in the workbook.
	 */
	public Expr readImages() {
		if (isDisposed || workbook == null)
			return ExcelDump.FAILED;

		// XLS ignore images
		return ExcelDump.EMPTY_LIST;
	}
 	
	/**
	 * Every failure passed in posts Import::fmterr with "XLS". The parameter shadows the field, so
	 * each caller decides whether any stream is closed.
	 */
	private void handleException(Exception e, InputStream fileStream) {
		ExcelDump.debugException(e);
		StdLink.getLink().message("Import::fmterr", "XLS");
		if (fileStream != null) {
			try {
				fileStream.close();
			} catch (IOException f) {
				ExcelDump.debugException(f);
			}
		}
		return;
	}

	/**
	 * HSSF marks this reader as handling the binary .xls workbook format.
	 */
	public ExcelWriter.ExcelFormat getExcelFormat() {
		return ExcelWriter.ExcelFormat.HSSF;
	}
}
