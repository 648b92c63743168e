package garnemex.testplugins;

import java.util.Arrays;
import java.util.List;

import garnemex.plugins.interf.archive.ArchiveDefinition;
import garnemex.plugins.interf.archive.IArchive;

/**
 * A plug-in archive for the tests: the segment modifier, the disk writer and the auto-include file
 * of the tests.
 */
public class TestArchive implements IArchive {
	@Override
	public ArchiveDefinition getDefinition() {
		ArchiveDefinition definition = new ArchiveDefinition();
		definition.setName("TestArchive");
		return definition;
	}

	@Override
	public List<Object> getPluginObjects() {
		return Arrays.asList(new TestSegmentModifier(), new TestDiskWriter(), new TestAutoInclude());
	}
}
