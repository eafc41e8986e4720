/*
 * Declares string keys for deployment settings, each value being its constant's name in camel case
 * without the prefix.
 */
package jet.cs.util;

/**
 * Stand-in for the report server's deployment keys (jet.cs.util, not available).
 */
public interface APIConst
{
	String TAG_NODE_TYPE = "NodeType";
	String TAG_PATH = "Path";
	String TAG_IS_DEPLOY_LOCALLY = "IsDeployLocally";
	String TAG_ARCHIVE_NEW_VERSION = "ArchiveNewVersion";
	String TAG_NODE_NAME = "NodeName";
	String TAG_DEFINE_PERMISSION = "DefinePermission";
	String TAG_NODE_DESC = "NodeDesc";
	String TAG_FOLDER_WITH_CONTENTS = "FolderWithContents";
	String TAG_DEPLOY_FROM_FILE = "DeployFromFile";
	String TAG_USER_PERMISSION = "UserPermission";
}
