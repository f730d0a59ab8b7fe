/*
 * Writes the bytes of an edited temporary file back into stored document data. The file is read
 * with the given checksum, and a null result means nothing is written. A non-zero document id is
 * handed to OrderDocumentsListBLL together with the order and quote ids. An id of 0 instead looks
 * up a file record by the given path name and updates its content, size and write time through a
 * new FilePVL.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.dal.DocumentsEditFormListPVL;
import com.velreza.handyman.dal.FilePVL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.FileVO;

import java.io.File;
import java.util.Date;

public class OpenDocumentBLL extends ABaseBLL {

    private DocumentsEditFormListPVL _documentsEditFormListPVL;
    private OrderDocumentsListBLL orderDocumentBLL;

    public OpenDocumentBLL() {

        _documentsEditFormListPVL = new DocumentsEditFormListPVL();
        orderDocumentBLL = new OrderDocumentsListBLL();
    }

    public void updateDocument(String tempDocumentFilePath, byte[] tempDocumentChecksum,
                               long documentID, long orderID, long quoteID, String filePath) throws HandymanException {

        // A blank path or a file that does not exist makes the method return without any change or
        // error.
        if (!StringUTL.isBlank(tempDocumentFilePath)) {
            File localFile = new File(tempDocumentFilePath);
            if (localFile.exists()) {
                byte[] fileContent = FileUTL.getBytesFromFile(localFile, tempDocumentChecksum);
                if (fileContent != null) {
                    if (documentID != 0L) {
                        orderDocumentBLL.updateDocumentFile(documentID, orderID, quoteID, fileContent);
                    } else {
                        // When no record matches filePath, the content is dropped and nothing is
                        // saved.
                        FileVO fileVO = _documentsEditFormListPVL.getDocumentFileByName(filePath);
                        if (fileVO != null) {
                            fileVO.setContent(fileContent);
                            // The size comes from the byte count just read, and the write time
                            // from the current clock.
                            fileVO.setSize(fileContent.length);
                            fileVO.setLastWriteTime(new Date());

                            FilePVL filePVL = new FilePVL();
                            filePVL.updateFile(fileVO);
                        }
                    }
                }
            }
        }
    }

}
