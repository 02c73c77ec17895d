package app.amt.worker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    /**
     * Ищет и извлекает в указанную директорию в виде файла с указанным именем найденный
     * запакованный файл с указанным именем из указанного архива
     *
     * @param srcZipPath     путь к архиву
     * @param fileNameToFind файл с таким именем нужно распаковать
     * @param destPath       путь, куда извлечь файл
     * @throws IOException
     */
    public static void extractZipEntry(String srcZipPath, String fileNameToFind, String destPath)
            throws IOException {
        // Only the first matching entry is extracted. If none matches, nothing is written and no
        // error is raised.
        try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(srcZipPath))) {

            ZipEntry entry = zipStream.getNextEntry();

            // пропускаем найденные папки и файлы с неправильным именем
            while ((entry != null)
                    && (entry.isDirectory() || !fileNameToFind.equals(entry.getName()))) {
                // The match is against the full entry name, folders included, so fileNameToFind must
                // be the whole path inside the archive.
                zipStream.closeEntry();
                entry = zipStream.getNextEntry();
            }

            // если нашли правильный файл
            if (entry != null) {
                String entryName = entry.getName();
                final String separator = File.separator;

                // игнорируем папки в имени файла архива
                int separatorIndex = entryName.lastIndexOf(separator);
                // Only the last path part is kept. For example, "a/b/data.bin" is written as destPath
                // + "/data.bin".
                if (separatorIndex > -1) {
                    entryName = entryName.substring(separatorIndex + 1, entryName.length());
                }

                // готовим файл для записи данных
                String destinationName = destPath + separator + entryName;
                // An existing file with the same name is overwritten.
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                        destinationName))) {

                    // читаем содержимое в буфер и записываем на диск
                    byte[] buffer = new byte[4096];
                    int len;

                    // read returns only the bytes of the current entry and gives -1 at its end.
                    while ((len = zipStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
