/*
 * Runs a named pipeline from pipelines.xml on the class path: argument one picks it, argument two
 * is the input file and argument three receives the output.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import org.dortaza.xml.IPipeline;
import org.dortaza.xml.ITransformation;
import org.dortaza.xml.config.ClassLoaderResolver;
import org.dortaza.xml.config.Config;

/**
 * Пример: запуск конвейера из pipelines.xml.
 * Аргументы: идентификатор конвейера, входной файл, выходной файл.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Config config = new Config(new ClassLoaderResolver(), "pipelines.xml", null);
		IPipeline pipeline = config.getPiplines().get(args[0]);
		Files.write(Paths.get(args[2]), pipeline.run(Files.readAllBytes(Paths.get(args[1]))));
		// The cast needs the configured pipeline to also implement ITransformation, or it throws
		// ClassCastException.
		System.out.println(((ITransformation) pipeline).getMimeType());
	}
}
