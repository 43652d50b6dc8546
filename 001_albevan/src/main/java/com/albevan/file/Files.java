/*
 * Helpers for symbolic links. createSymbolicLink runs ln -s through ShellCommandExecutor and turns
 * a non-zero exit value into a FileException with a translated message. isSymbolicLink compares
 * absolute and canonical paths, or, for a path that does not exist, looks for it in its parent's
 * listing.
 */
package com.albevan.file;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.albevan.bash.shell.ShellCommandExecutor;
import com.albevan.bash.shell.ShellCommandOutput;
import com.albevan.file.exception.FileException;
import com.albevan.i18n.UrcapExtI18nManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class Files
{
    public static File createSymbolicLink(File link, File target) throws FileException
    {
        final String command = Joiner.on(" ").join("ln", "-s", target.getAbsolutePath(), link.getAbsolutePath());
        ShellCommandExecutor shell = new ShellCommandExecutor();

        ShellCommandOutput shellOutput = shell.execute(command);

        // The executor reports -1 when the process cannot start or be waited for, so that case
        // also ends here, with the exception text as the error.
        if (shellOutput.getExitValue() != 0)
        {
            String reason = MessageFormat.format(UrcapExtI18nManager.translate("File.SymbolicLink.CreationError.Pattern"), command, shellOutput.getExitValue(), shellOutput.getError());
            throw new FileException(reason);
        }
        return new File(link.toURI());
    }

    public static boolean isSymbolicLink(final File file) throws IOException
    {
        if (file.exists())
        {
            // An existing path whose canonical form differs from its absolute form counts as a
            // link. For example, /a/l pointing to /a/t canonicalizes to /a/t.
            return !file.getAbsoluteFile().equals(file.getCanonicalFile());
        }
        else
        {
            final File parentFile = file.getParentFile();
            if (parentFile == null)
            {
                return !file.getAbsoluteFile().equals(file.getCanonicalFile());
            }
            else
            {
                // A dangling link does not exist but is still listed in its parent
                final File[] filesInParent = parentFile.listFiles();
                // listFiles returns null when the parent is not a readable directory, and then the
                // file does not count as a link.
                if (filesInParent == null)
                {
                    return false;
                }
                else
                {
                    return Lists.newArrayList(filesInParent).contains(file);
                }
            }
        }
    }
}
