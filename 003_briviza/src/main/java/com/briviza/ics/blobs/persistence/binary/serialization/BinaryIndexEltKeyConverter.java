package com.briviza.ics.blobs.persistence.binary.serialization;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexEltKey;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.log4j.Logger;

import xxl.core.io.converters.Converter;

/**
 * Converter used to store/retrieve binary index keys.
 */
public class BinaryIndexEltKeyConverter extends Converter<Object> {

    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 2384467299309309058L;

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(BinaryIndexEltKeyConverter.class);

    /**
     * Builds an object according the data on the DataInput.
     *
     * @param dataInput the data input to read data from.
     * @param arg1      unused.
     * @return the built object.
     * @throws java.io.IOException thrown in case of IO problem or if the identifier cannot be built.
     */
    @Override
    public Object read(DataInput dataInput, Object arg1) throws java.io.IOException {
        // Record layout is: a short char count, the identifier chars, an int size, then a long
        // position. It must stay in step with write.
        BinaryIndexEltKey binaryIndexEltKey = null;
        BinaryObjectIdentifier binaryIdentifier;
        try {
            // Create BinaryIdentifier
            int bytesIdLength = dataInput.readShort();
            // readShort is signed, so identifiers longer than 32767 chars do not round-trip.
            StringBuilder idBuffer = new StringBuilder(bytesIdLength);
            for (int i = 0; i < bytesIdLength; i++) {
                idBuffer.append(dataInput.readChar());
            }
            // This constructor can throw BlobException, which is why the block is guarded.
            binaryIdentifier = new BinaryObjectIdentifier(idBuffer.toString());

            // Create BinaryIndexEltKey (Identifier, Size, Position)
            int size = dataInput.readInt();
            long fileStartPos = dataInput.readLong();

            binaryIndexEltKey = new BinaryIndexEltKey(binaryIdentifier, size, fileStartPos);

        } catch (BlobException e) {
            // if an error occurred while retrieving the data
            logger.error(new LogMessage(ICSLogEventConstants.LOG_381, ICSMessageInfoRetriever.getInstance(), null), e);
            // The Converter signature allows only IOException, so the BlobException is wrapped and
            // kept as the cause.
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(263), MessageFactory.getInstance().getErrorSolution(263));
            throw new IOException(message.getDescription(), e);
        }

        // Never null here, because every failure path throws.
        return binaryIndexEltKey;
    }

    /**
     * Serializes an object to a DataOutput.
     *
     * @param output the data output to write data to.
     * @param object the object to be written.
     * @throws java.io.IOException thrown in case of IO problem.
     */
    @Override
    public void write(DataOutput output, Object object) throws java.io.IOException {
        output.writeShort(((BinaryIndexEltKey) object).getBinaryIdentifier().getIdentifier().length());
        // An empty identifier writes only the zero length, and read rebuilds it as "".
        if (((BinaryIndexEltKey) object).getBinaryIdentifier().getIdentifier().length() > 0) {
            output.writeChars(((BinaryIndexEltKey) object).getBinaryIdentifier().getIdentifier());
        }

        // BinaryIndexEltKey (Identifier, Size, Position)
        output.writeInt(((BinaryIndexEltKey) object).getSize());
        // The size is an int and the position a long, matching readInt and readLong in read.
        output.writeLong(((BinaryIndexEltKey) object).getPosition());
    }
}
