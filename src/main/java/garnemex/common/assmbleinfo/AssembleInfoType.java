package garnemex.common.assmbleinfo;

/**
 * The sections AssembleInfoManager can write. On the command line they are named by these
 * constant names.
 */
public enum AssembleInfoType {
    version, libraries, directives, preprocessorDirectives, errors, syntax, files
}
