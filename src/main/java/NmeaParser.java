public class NmeaParser {
		
	private long flags = 0l;
	private StringSplitter tokenizer;

	public NmeaParser() {
		tokenizer = new StringSplitter();
		// enable checksum verification
		setFlag(1, true);
	}
	
	public void setFlag(int option, boolean newValue) {
		if (newValue) flags |= option;
		else {
			flags &= ~option;
		}
	}
	public boolean hasFlag(int option) {
		return (flags & option) > 0;
	}

	
	public int parseGga(String sentence, GpsSentence outLocation) throws ErrorCodeException {
		
		// sentenceType stays at -1 when any check below throws.
		outLocation.sentenceType = -1;
				
		//1.  Check the command type
		if (!sentence.startsWith("$GPGGA")) {
			throw new ErrorCodeException(1);
		}
		
		//2. Tokenize the sentence
		
		tokenizer.split(sentence, ',');
		if (tokenizer.getCount() == 0) {
			throw new ErrorCodeException(4);
		}
		
		//3. Check the checksum
		if (hasFlag(1)) {
			// The checksum is in the last comma-separated field.
			String checksum = extractChecksum(tokenizer.getLast());
			verifyChecksum(sentence, checksum);  // throws if the checksum does not match
		}
		//4. Update the GPS Object
		try {
			if (sentence.indexOf("$GPGGA") >= 0) {
				outLocation.sentenceType = 1;
				// copy the raw GGA fields into the sentence slots
				outLocation.setField(0, tokenizer.getToken(1));
				outLocation.setField(7, tokenizer.getToken(7));
				outLocation.setField(8, tokenizer.getToken(9));
				outLocation.setField(9, tokenizer.getToken(6));

				// latitude, its hemisphere, longitude and its hemisphere
				outLocation.setField(2, tokenizer.getToken(2));
				outLocation.setField(3, tokenizer.getToken(3));
				outLocation.setField(4, tokenizer.getToken(4));
				outLocation.setField(5, tokenizer.getToken(5));
			}
		} catch (Exception e) {
			// Any failure while copying, such as too few fields, is reported as code 4.
			throw new ErrorCodeException(4);
		}
		
		return outLocation.sentenceType;		
	}

	
	
	
	public boolean verifyChecksum(String nmea, String checksum) throws ErrorCodeException {
		
		// With no '*' in the last field, no check is made and the method returns true.
		int starIndex = checksum.indexOf('*');
		if (starIndex != -1) {
				String checksumHex = checksum.substring(starIndex + 1,
						checksum.length());
			int expectedChecksum = 0;
	
			try {
				
				expectedChecksum = Integer.parseInt(checksumHex, 16);
	
				int actualChecksum = 0;
	
				// XOR every character after the leading '$' and before the '*'
				for (int i = 1; i < (nmea.length() - (checksumHex.length() + 1)); i++) {
					char c = nmea.charAt(i);
					actualChecksum = actualChecksum ^ c;

				}

				if (expectedChecksum != actualChecksum) {
					throw new ErrorCodeException(3);
				}
	
			} catch (NumberFormatException nfe) {
				throw new ErrorCodeException(3);
			}

		}
	
		return true;
	}

	/**
	 * Returns the "*hh" checksum part of an NMEA field, or the empty text when it has none.
	 */
	private static String extractChecksum(String field) {
		int starIndex = field.indexOf('*');
		return (starIndex != -1) ? field.substring(starIndex) : Utils.emptyText;
	}
	
}
