package garnemex.testplugins;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import garnemex.plugins.interf.autoincludefile.AutoIncludeFileDefinition;
import garnemex.plugins.interf.autoincludefile.IAutoIncludeFile;

/**
 * A plug-in auto-include file for the tests: "auto.asm" defines the macro Auto(v), which puts v+1.
 */
public class TestAutoInclude implements IAutoIncludeFile {
	@Override
	public AutoIncludeFileDefinition getDefinition() {
		AutoIncludeFileDefinition definition = new AutoIncludeFileDefinition();
		definition.setName("auto.asm");
		return definition;
	}

	@Override
	public InputStream openStream() {
		return new ByteArrayInputStream(".macro Auto(v) { .byte v + 1 }\n".getBytes());
	}
}
